/*
 * Shows an image that Glide loads from the given content string, with a caption, inside the
 * MvpDialogFragment frame and without a presenter.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrotec.magicears.R;

public class QRCodeDialog extends MvpDialogFragment {

    /**
     * Argument keys shared by newInstance and initViews.
     */
    private static final String ARG_QR_CONTENT = "qr_content";
    private static final String ARG_SAVE_NAME = "save_name";

    private String qrContent;
    private String saveName;

    private ImageView qrImageView;
    private TextView saveNameView;


    public static QRCodeDialog newInstance(String qrContent, String saveName) {
        QRCodeDialog qrCodeDialog = new QRCodeDialog();
        // Set on the fields and also passed as arguments so they survive recreation.
        qrCodeDialog.qrContent = qrContent;
        qrCodeDialog.saveName = saveName;
        Bundle args = new Bundle();
        args.putString(ARG_QR_CONTENT, qrContent);
        args.putString(ARG_SAVE_NAME, saveName);
        qrCodeDialog.setArguments(args);
        return qrCodeDialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_qr_code;
    }

    /**
     * Values from the arguments replace the fields set by newInstance, which matters after
     * recreation, when those fields start empty.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Bundle args = getArguments();
        if (args != null) {
            qrContent = args.getString(ARG_QR_CONTENT);
            saveName = args.getString(ARG_SAVE_NAME);
        }
        qrImageView = rootView.findViewById(R.id.iv_qr_code);
        saveNameView = rootView.findViewById(R.id.tv_save_name);
        saveNameView.setText(saveName);

        // Loads the content string into the image view, showing the default syllabus image if the
        // load fails.
        Glide.with(getContext())
                .load(qrContent)
                .error(R.mipmap.syllabus_default)
                .into(qrImageView);

    }

    /**
     * Returns no presenter, so MvpDialogFragment skips its presenter calls.
     */
    @Override
    protected MvpDialogFragmentPresenter createPresenter() {
        return null;
    }

}
