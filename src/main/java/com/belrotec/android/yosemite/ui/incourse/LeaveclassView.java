/*
 * Full-screen dialog that the user cannot cancel. Its tip text and cancel-button visibility are
 * kept in fields and applied by updateViews once onCreate has found the views. This lets
 * showDialog and hideCancelButton run before the dialog is created. Each button dismisses the
 * dialog first and then calls the listener.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.magicears.R;

/**
 * 进教室失败或课程结束时的提示框，确定和取消都交给 OnActionListener。
 */
public class LeaveclassView extends BaseDialog {

    public enum DialogType {
        DialogTypeone
    }

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private TextView tipText;
    private Button confirmButton;
    private Button cancelButton;
    private String tip;
    private boolean cancelHidden;
    private OnActionListener listener;

    public LeaveclassView(Context context) {
        super(context);
        // Back press does not close it, so the user has to pick one of the buttons.
        setCancelable(false);
    }

    @Override
    protected boolean isFullscreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = setContentLayout(savedInstanceState, R.layout.incourse_leaveclassview);
        tipText = view.findViewById(R.id.leaveTipText);
        confirmButton = view.findViewById(R.id.leaveConfirmButton);
        cancelButton = view.findViewById(R.id.leaveCancelButton);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        updateViews();
    }

    public void showDialog(DialogType type, String tip, OnActionListener listener) {
        this.tip = tip;
        this.listener = listener;
        updateViews();
        // When the dialog is already showing, this call only replaces the tip and listener.
        if (!isShowing()) {
            show();
        }
    }

    // 课程已结束，只能离开
    public void hideCancelButton() {
        // Nothing in this class clears the flag, so once hidden, the cancel button stays hidden
        // for this dialog instance.
        cancelHidden = true;
        updateViews();
    }

    private void updateViews() {
        // The views are null until onCreate runs; the stored tip and flag are applied then by the
        // call at the end of onCreate.
        if (tipText == null) {
            return;
        }
        tipText.setText(tip);
        cancelButton.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
    }
}
