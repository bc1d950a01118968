/*
 * Download progress dialog with two text lines, progress and a second value called seed, plus a
 * close icon. setProgress can be called before the dialog is created: the strings are kept and
 * applied in onCreate, and later calls write straight to the bound views.
 */
package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.magicears.R;

public class DownloadDialog extends BaseDialog {

    private String progressValue;
    private String seedValue;
    public  TextView progressText;
    public  TextView seedText;
    private CloseListener closeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = setContentLayout(savedInstanceState, R.layout.dialog_ai_download);
        progressText = v.findViewById(R.id.tv_progress);
        seedText = v.findViewById(R.id.tv_seed);

        // An empty value keeps the layout's default text.
        if (!TextUtils.isEmpty(progressValue)){
            progressText.setText(progressValue);
        }

        if (!TextUtils.isEmpty(seedValue)){
            seedText.setText(seedValue);
        }


        ImageView closeImage = findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then tells the listener if one was set.
                dismiss();

                if (closeListener != null)
                    closeListener.onClose();

            }
        });
    }

    public DownloadDialog(Context con) {
        super(con);
    }

    public void setCloseClickListener(CloseListener listener) {
        closeListener = listener;
    }

    public void setProgress(String progress, String seed) {
        progressValue = progress;
        seedValue = seed;

        // The views are null until onCreate binds them, so early values wait in the fields.
        if (null != progressText) {
            progressText.setText(progress);
        }

        if (null != seedText) {
            seedText.setText(seed);
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
