package com.belrotec.android.yosemite.ui.landdialog;

import android.widget.TextView;

import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.magicears.R;

/**
 * Shows a message with a single confirm button. The text and listener are plain fields set in
 * newInstance, so a system-recreated instance has them null.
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
        dialog.listener = listener;
        return dialog;
    }


    @Override
    protected void initViews() {
        super.initViews();
        tipsView = rootView.findViewById(R.id.tv_tips);
        confirmButton = rootView.findViewById(R.id.btn_right);
        // Dismisses first, then calls the listener. The listener is not null-checked.
        confirmButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            listener.onConfirm();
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
