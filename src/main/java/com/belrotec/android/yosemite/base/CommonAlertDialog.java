/*
 * Priority-ordered alert dialog with a title, a message and two image buttons whose images,
 * visibility and callbacks can be changed. Builder collects settings, and build() copies them into
 * a new dialog. Setters on the dialog store the value and also push it to the view once onCreate
 * has bound the views, so they work before or after showing. onCreate inflates the layout, applies
 * the stored values and routes both buttons to onButtonClick. That method calls the matching
 * listener with this dialog, and nothing here dismisses on click.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.belrotec.android.yosemite.base.dialog.PriorityDialog;
import com.belrotec.magicears.R;

/**
 * 可定制的通用提示dialog
 */
public class CommonAlertDialog extends BaseDialog {
    private ImageView confirmView;
    private ImageView cancelView;
    private TextView titleView;
    private TextView messageView;
    private ImageView backgroundView;

    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Stored in the field so onCreate can apply it if the views do not exist yet; the null check
     * covers calls made before onCreate.
     */
    public void setAlertMessage(String message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(this.message);
        }
    }

    public void setAlertTitle(String title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(this.title);
        }
    }

    public void setNegativeClick(DialogInterface.OnClickListener callback) {
        this.negativeListener = callback;
    }

    public void setPositiveClick(DialogInterface.OnClickListener callback) {
        this.positiveListener = callback;
    }

    /**
     * Builder sets these to -1, which onCreate reads as "keep the image from the layout".
     */
    private @DrawableRes int backgroundRes;
    private @DrawableRes int confirmRes;
    private @DrawableRes int cancelRes;
    /**
     * Also serves as the priority returned by getPriority.
     */
    private @DrawableRes int type;

    private int confirmVisibility = View.VISIBLE;
    private int cancelVisibility = View.VISIBLE;

    private String title;
    private String message;

    // which: 0 为确定按钮，1 为取消按钮
    public void setButtonVisibility(int which, int visibility) {
        // Any value of which other than 0 or 1 is ignored.
        if (which == 0) {
            confirmVisibility = visibility;
            if (confirmView != null) {
                confirmView.setVisibility(confirmVisibility);
            }
        } else if (which == 1) {
            cancelVisibility = visibility;
            if (cancelView != null) {
                cancelView.setVisibility(cancelVisibility);
            }
        }
    }

    /**
     * Example: a Builder without setType leaves type at -1, so the priority is 202; setType(205)
     * gives 205.
     */
    @Override
    public int getPriority() {
        // 未指定类型时使用默认优先级
        return this.type == -1 ? 202 : this.type;
    }

    /**
     * Each setter returns the builder so calls can be chained; nothing reaches a dialog until
     * build().
     */
    public static class Builder {
        Context context;
        String title;
        String message;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        @DrawableRes
        int backgroundRes = -1;
        @DrawableRes
        int confirmRes = -1;
        @DrawableRes
        int cancelRes = -1;
        int type = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener callback) {
            this.negativeListener = callback;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener callback) {
            this.positiveListener = callback;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Writes the same listener field as setPositiveButton, so whichever is called last wins.
         */
        public Builder setPositiveButtonRes(@DrawableRes int resId, DialogInterface.OnClickListener listener) {
            this.confirmRes = resId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButtonRes(@DrawableRes int resId, DialogInterface.OnClickListener listener) {
            this.cancelRes = resId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        public CommonAlertDialog build() {
            return new CommonAlertDialog(this);
        }

        /**
         * Builds, then passes timing to show(Timing); the dialog is returned so the caller can dismiss it
         * later.
         */
        public CommonAlertDialog show(PriorityDialog.Timing timing) {
            CommonAlertDialog result = build();
            result.show(timing);
            return result;
        }
    }

    public CommonAlertDialog(Context context) {
        super(context, R.style.AppTheme_Dialog_Alert);
    }

    /**
     * Visibility is not carried by the builder, so dialogs built this way start with both buttons
     * VISIBLE.
     */
    public CommonAlertDialog(Builder builder) {
        this(builder.context);

        this.title = builder.title;
        this.message = builder.message;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.backgroundRes = builder.backgroundRes;
        this.type = builder.type;

        this.confirmRes = builder.confirmRes;
        this.cancelRes = builder.cancelRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated with no parent, then set as the content before the window gravity is changed.
        View content = View.inflate(getContext(), R.layout.dialog_common_alert, null);
        Window window = getWindow();
        setContentView(content);
        window.setGravity(Gravity.CENTER);

        titleView = content.findViewById(R.id.tv_alert_title);
        messageView = content.findViewById(R.id.tv_alert_message);
        confirmView = content.findViewById(R.id.iv_alert_confirm);
        cancelView = content.findViewById(R.id.iv_alert_cancel);
        backgroundView = content.findViewById(R.id.iv_alert_bg);

        titleView.setText(title);
        messageView.setText(message);

        // The -1 sentinel leaves the layout's background in place.
        if (backgroundRes != -1) {
            backgroundView.setImageResource(backgroundRes);
        }

        if (confirmRes != -1) {
            confirmView.setImageResource(confirmRes);
        }
        // Applies any setButtonVisibility call made before the dialog was created.
        confirmView.setVisibility(confirmVisibility);

        if (cancelRes != -1) {
            cancelView.setImageResource(cancelRes);
        }
        cancelView.setVisibility(cancelVisibility);

        // Both buttons share one handler, which tells them apart by view id.
        confirmView.setOnClickListener(this::onButtonClick);
        cancelView.setOnClickListener(this::onButtonClick);
    }

    /**
     * The two checks are independent. A click on a button with no listener does nothing, and the
     * dialog stays open unless the listener dismisses it.
     */
    public void onButtonClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_alert_confirm && positiveListener != null) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        if (viewId == R.id.iv_alert_cancel && negativeListener != null) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
