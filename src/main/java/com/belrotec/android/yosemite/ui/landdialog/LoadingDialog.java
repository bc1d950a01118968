/*
 * A loading dialog with an animated image, an optional message and an optional close icon. The
 * message and close visibility can be set before showing; the message is also updated live once
 * the view exists. The close icon clears UserManager.disabledFlag, dismisses and notifies the
 * listener. getPriority reports the configured timeout value.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.magicears.R;

public class LoadingDialog extends BaseDialog {
    private String message;
    private boolean showClose;
    private CloseListener closeListener;
    /**
     * Null until onCreate runs; setMessage checks for that.
     */
    public TextView messageView;
    /**
     * Returned by getPriority; 100 unless setTimeout is called.
     */
    private int timeout = 100;
    public LoadingDialog(Context context) {
        super(context);
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one; the dialog closes 1500 ms later.
     */
    public void dismissDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.dialog_land_loading);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        messageView = (TextView) view.findViewById(R.id.tv_loading);
        // Applies a message set before the dialog was created; an empty or null message keeps the
        // layout's text.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Glide ties the image load to the activity's lifecycle.
        Glide.with(activity).load(R.drawable.land_loading).into(ivLoading);
        View      iv_loading_close    = findViewById(R.id.iv_loading_close);
        // Read only here, so setShowClose has effect only before the dialog is first created.
        iv_loading_close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        iv_loading_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before dismissing and before the optional listener runs, so
                // the listener already sees it false.
                UserManager.disabledFlag = false;
                dismiss();
                if ( closeListener != null ) closeListener.onClose();
            }
        });
    }

    public void setCloseClickListener( CloseListener listener) {
        this.closeListener = listener;
    }

    public void setShowClose( boolean showClose) {
        this.showClose = showClose;
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int getPriority() {
        return timeout;
    }
}
