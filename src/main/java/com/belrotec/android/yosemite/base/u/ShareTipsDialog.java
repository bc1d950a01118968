/*
 * Shows a rounded text box over the activity, then after a delay closes it and starts the given
 * intent. Whether any app can handle the intent is decided once in showTips, before showing, and
 * it picks both the text and whether the delayed step launches anything.
 */
package com.belrotec.android.yosemite.base.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belrotec.android.yosemite.utils.ToastUtils;

/**
 * A short tip shown before another app is opened: it shows the tip, and when the time is up it
 * closes and starts the intent. When no app can take the intent, it shows the failure text instead
 * for the same time.
 */
public class ShareTipsDialog extends Dialog {

    private final Activity activity;
    private final Intent intent;
    private final TextView tipsView;

    public ShareTipsDialog(Activity activity, Intent intent) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        float density = activity.getResources().getDisplayMetrics().density;
        tipsView = new TextView(activity);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tipsView.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        tipsView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(10 * density);
        tipsView.setBackground(background);
        setContentView(tipsView);
        if (getWindow() != null) {
            // A transparent window background leaves only the TextView's rounded box visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Touches outside do not close it, but back can still cancel it, and the delayed step
        // still runs then.
        setCanceledOnTouchOutside(false);
    }

    public void showTips(long durationMillis, @StringRes int tipsRes, @StringRes int failedRes) {
        boolean canOpen = intent.resolveActivity(activity.getPackageManager()) != null;
        tipsView.setText(canOpen ? tipsRes : failedRes);
        show();
        // The delayed step runs on the main thread and keeps the dialog and activity referenced
        // until it fires.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A destroyed activity gets no dismiss and no launch.
            if (activity.isDestroyed()) {
                return;
            }
            if (isShowing()) {
                dismiss();
            }
            // When nothing could handle the intent, the failure text was shown, so closing is all
            // that is left.
            if (!canOpen || activity.isFinishing()) {
                return;
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(failedRes);
            }
        }, durationMillis);
    }
}
