/*
 * Shows a class-start reminder with the class name, its start time and a tip saying how long until
 * or since the start. Close and enter buttons report to an EnterClassListener. Times come from
 * arguments written by newInstance and read again in onCreate and show. When the start and current
 * times are both nonzero, onCreate schedules a Handler tick on the next whole second. Each tick
 * moves the stored time forward one second and refreshes the text, or dismisses once the end is
 * reached. Pending ticks are removed on close click, dismissal and destroy.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.android.yosemite.base.dialog.SuspendablePriorityDialog;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ClassStartDialog extends BaseDialogFragment implements View.OnClickListener, SuspendablePriorityDialog {

    private ImageView closeButton;
    private ImageView enterButton;

    private TextView tipsView;
    private TextView nameView;
    private TextView timeView;

    /**
     * Built in onCreate from a pattern in a string resource and the default locale.
     */
    private SimpleDateFormat timeFormat;

    /**
     * Millisecond timestamps. currentTime is the clock value supplied by the caller and then moved
     * forward by the tick; it is not read from the device.
     */
    private long startTime;
    private long endTime;
    private long currentTime;
    private String className;

    /**
     * Created in onCreate on the calling thread's looper; it is also used to cancel all pending
     * ticks.
     */
    private Handler handler;

    private Runnable tickRunnable;

    private EnterClassListener clickListener;

    /**
     * Stores every value in the arguments so they come back if the fragment is recreated; the
     * fields are filled only when readArguments runs.
     */
    public static ClassStartDialog newInstance(String className, long startTime, long endTime, long currentTime) {
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", startTime);
        bundle.putLong("endTime", endTime);
        bundle.putLong("currentTime", currentTime);
        bundle.putString("className", className);
        ClassStartDialog classStartDialog = new ClassStartDialog();
        classStartDialog.setArguments(bundle);
        return classStartDialog;
    }


    /**
     * Takes the absolute gap between start and current time in whole seconds, truncated. Up to 60
     * seconds uses the seconds string; above that it uses whole minutes. Example: 125,400 ms gives
     * 125 seconds, shown as 2 minutes; 60,999 ms gives 60 seconds.
     */
    private String getDurationText() {
        long diff = Math.abs(startTime - currentTime);
        int seconds = (int) (diff / 1000);
        if (seconds <= 60) {
            return String.format(getResources().getString(R.string.class_start_duration_seconds), seconds);
        } else {
            return String.format(getResources().getString(R.string.class_start_duration_minutes), seconds / 60);
        }

    }

    private String getStartTimeText() {
        return timeFormat.format(startTime);
    }


    /**
     * Uses the before-start wording while the start is still ahead of currentTime, and the
     * after-start wording once they are equal or the start has passed. Both embed the same
     * absolute duration.
     */
    private String getTipText() {
        if (startTime > this.currentTime) {
            return String.format(getResources().getString(R.string.class_start_tip_pre), getDurationText());
        } else {
            return String.format(getResources().getString(R.string.class_start_tip_after), getDurationText());
        }

    }

    /**
     * Leaves the fields unchanged when no arguments were set; missing keys read as 0 or null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            startTime = arguments.getLong("startTime");
            endTime = arguments.getLong("endTime");
            currentTime = arguments.getLong("currentTime");
            className = arguments.getString("className");
        }
    }

    /**
     * Needs bindViews to have run first, since it writes to all three text views.
     */
    private void refreshViews() {
        tipsView.setText(getTipText());
        nameView.setText(String.format(getResources().getString(R.string.class_start_class_name), className));
        timeView.setText(String.format(getResources().getString(R.string.class_start_class_time), getStartTimeText()));

    }

    /**
     * Sends every dismiss through the variant that tolerates state loss, so dismissing after the
     * activity has saved its state does not throw.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Either button dismisses first. Only the close button also cancels pending ticks before
     * calling the listener.
     */
    @Override
    public void onClick(View view) {
        // 任意关闭都行
        dismissAllowingStateLoss();
        if (view == closeButton) {
            handler.removeCallbacksAndMessages(null);
            if (clickListener != null) {
                clickListener.onCloseClick();
            }
        } else if (view == enterButton) {

            if (clickListener != null) {
                clickListener.onEnterClassClick();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_BaseDialogFragment);
        readArguments();
        timeFormat = new SimpleDateFormat(getResources().getString(R.string.class_start_time), Locale.getDefault());

        handler = new Handler();
        // Without both times no tick is scheduled, so the text stays as first rendered.
        if (startTime == 0 || currentTime == 0) {
            return;
        }

        // Each tick adds one second to currentTime and posts itself again one second later until
        // callbacks are removed. Once the new time reaches endTime, the tick dismisses instead of
        // refreshing.
        tickRunnable = () -> {
            long current = currentTime + 1000;
            if (current >= endTime) {
                Log.d("ClassStartDialog", "class over during class start dialog open");
                dismissAllowingStateLoss();
            } else {
                updateCurrentTime(current);
            }
            handler.postDelayed(tickRunnable, 1000);
        };

        // The first tick waits until the next whole second of the supplied clock. Example: a
        // currentTime ending in 250 ms gives a 750 ms first delay, then 1000 ms between ticks.
        handler.postDelayed(tickRunnable, 1000 - (currentTime % 1000));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Disables cancelling by the back key or an outside touch; in this class the dialog closes
        // through the buttons or the end-of-class tick.
        setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_class_start_dialog, container, false);

        bindViews(view);
        refreshViews();

        return view;
    }

    /**
     * Cancels pending ticks so the runnable, which refers to this fragment, does not run after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        dismissAllowingStateLoss();
    }

    /**
     * Cancels pending ticks whenever the dialog is dismissed.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Overrides the base priority with a fixed value of its own.
     */
    @Override
    public int getPriority() {
        return 209;
    }

    public void setClickEnterClassListener(EnterClassListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Reads the arguments again in case the fields are not filled yet, logs the tag, then defers
     * to the base show, which registers the dialog with PriorityDialogManager.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        readArguments();
        Log.i("ClassStartDialog", "显示课程提醒");
        Log.i("ClassStartDialog", tag);
        super.show(manager, tag);
    }

    /**
     * Callbacks for the two buttons, each invoked after dismissal has been requested.
     */
    public interface EnterClassListener {
        void onCloseClick();

        void onEnterClassClick();
    }

    /**
     * Called by the tick; a caller can also push a fresh clock value here, and the next tick moves
     * forward from it. The views must already be bound.
     */
    public void updateCurrentTime(long now) {
        this.currentTime = now;
        refreshViews();
    }

    private void bindViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        enterButton = view.findViewById(R.id.iv_enter_class);
        tipsView = view.findViewById(R.id.tv_class_tips);
        nameView = view.findViewById(R.id.tv_class_name);
        timeView = view.findViewById(R.id.tv_class_time);
        closeButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
    }

    /**
     * Delegates to the base showDialog, then writes a log line.
     */
    public void showDialog(PriorityDialog.Timing timing, FragmentManager fragmentManager, String tag, String itemId) {
        super.showDialog(timing, fragmentManager, tag);
        Log.i("ClassStartDialog", "显示课程提醒");
    }
}
