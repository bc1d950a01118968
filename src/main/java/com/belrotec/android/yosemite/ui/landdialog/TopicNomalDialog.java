package com.belrotec.android.yosemite.ui.landdialog;

import android.os.Bundle;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.magicears.R;

/**
 * Shows a message with a single confirm button. The texts are also passed as arguments, so they
 * survive recreation; the listener is a plain field set in newInstance, so a system-recreated
 * instance has it null.
 */
public class TopicNomalDialog extends MvpDialogFragment {
    OnConfirmListener listener;
    private TextView tipsView;
    private String message;
    private String buttonText;
    private CustomBtn confirmButton;

    public static TopicNomalDialog newInstance(String message, String btn, OnConfirmListener listener) {
        TopicNomalDialog dialog = new TopicNomalDialog();
        dialog.buttonText = btn;
        dialog.message = message;
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("button_text", btn);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }


    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("message");
            buttonText = args.getString("button_text");
        }
        tipsView = rootView.findViewById(R.id.tv_tips);
        confirmButton = rootView.findViewById(R.id.btn_right);
        // Dismisses first, then calls the listener if one is set.
        confirmButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        tipsView.setText(message);
        confirmButton.setText(buttonText);
    }

    @Override
    protected MvpDialogFragmentPresenter createPresenter() {
        // This dialog has no presenter.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_topic_nomal;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
