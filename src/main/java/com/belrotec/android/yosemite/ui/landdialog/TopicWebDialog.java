/*
 * Shows a course introduction web page in a dialog with a single confirm button. newInstance puts
 * only the button text into the arguments and sets the listener as a plain field, so after system
 * recreation the text is restored but the listener is null. initViews sizes the container by
 * orientation and loads the page URL from UserManager. It then swaps between the web view and a
 * no-network layout as the page's load state changes.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.android.yosemite.base.videoplayer.DisplayUtils;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.webview.ProgressWebView;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;

public class TopicWebDialog extends MvpDialogFragment {
    OnConfirmListener listener;
    private ProgressWebView webView;
    private LinearLayout noNetLayout;
    private CustomBtn confirmButton;

    public static TopicWebDialog newInstance(String message, String btn, OnConfirmListener listener) {
        TopicWebDialog dialog = new TopicWebDialog();
        dialog.buttonText = btn;
        Bundle args = new Bundle();
        args.putString("button_text", btn);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    private String buttonText;

    @Override
    protected void initViews() {
        super.initViews();
        // In landscape the dialog takes 72% of the width when UserManager.getProportion() is 0 and
        // 60% otherwise. Any other requested orientation gives 90%, including sensor landscape,
        // because the comparison is against SCREEN_ORIENTATION_LANDSCAPE only.
        containerParams.matchConstraintPercentWidth = getActivity().getRequestedOrientation() ==
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? (UserManager.getProportion() == 0 ?
                0.72f : 0.6f) : 0.9f;
        containerView.setLayoutParams(containerParams);

        if (getArguments() != null) {
            buttonText = getArguments().getString("button_text");
        }
        webView = rootView.findViewById(R.id.web);
        confirmButton = rootView.findViewById(R.id.btn_right);
        noNetLayout = rootView.findViewById(R.id.ll_no_net);

        // Dismisses before calling the listener; without a listener the button just closes the
        // dialog.
        confirmButton.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // A fixed text zoom keeps the page from scaling with the system font size setting.
        webView.getSettings().setTextZoom(100); //始终100%大小
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(UserManager.getTopicExplanUrl());
        confirmButton.setText(buttonText);
        webView.setLoadStateListener(new ProgressWebView.LoadStateListener() {
            @Override
            public void onLoadStateChanged(boolean loadState) {
                // true shows the page; false hides it and shows the no-network layout in its
                // place.
                if (loadState) {
                    webView.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        titleView.setVisibility(View.VISIBLE);
        titleView.setText("课程介绍");
        titleView.setBackgroundResource(R.mipmap.bg_user_account);
        // Keeps the title at least 210dp wide and changes only its top padding, to 3.5dp, leaving
        // the other paddings as they were.
        titleView.setMinWidth(DisplayUtils.dpToPx(getContext(), 210.0f));
        titleView.setPadding(titleView.getPaddingLeft(), MathUtils.dpToPx(3.5f),
                titleView.getPaddingRight(), titleView.getPaddingBottom());

    }

    @Override
    protected MvpDialogFragmentPresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_topic_web;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }


}
