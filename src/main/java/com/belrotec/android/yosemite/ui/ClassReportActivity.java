/*
 * Shows a class report image loaded from the key_report_url intent extra and lets the user share
 * it to WeChat. The Glide listener keeps the decoded bitmap in reportBitmap. The share button
 * opens the bottom share dialog only once that bitmap exists. The dialog's two WeChat buttons pass
 * the bitmap to WeChatShareHelper and differ only in the boolean flag, and the back button
 * finishes the activity.
 */
package com.belrotec.android.yosemite.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.share.WeChatShareHelper;
import com.belrotec.android.yosemite.databinding.ActivityClassReportBinding;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class ClassReportActivity extends BaseActivity {

    private ActivityClassReportBinding binding;
    private String reportUrl;
    /**
     * Set only when the Glide load succeeds. It is null while loading, after a failure or when no
     * URL was given, and the share button checks it.
     */
    private Bitmap reportBitmap;

    /**
     * Builds and shows the bottom share dialog. Each button dismisses the dialog, if it is still
     * showing, before acting.
     */
    private void logVolumeLevels() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_DimDialog);
        View view = View.inflate(this, R.layout.dialog_wx_share, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogStyle);
        dialog.show();

        view.findViewById(R.id.cancelTxt).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.wxSession).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The session button passes true and the timeline button passes false; both use
                // the same file name.
                WeChatShareHelper.shareBitmap(ClassReportActivity.this,
                        reportBitmap, "class_report.png", true);
            }
        });

        view.findViewById(R.id.wxTimeline).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }


                WeChatShareHelper.shareBitmap(ClassReportActivity.this,
                        reportBitmap, "class_report.png", false);
            }
        });

        // The current window attributes are copied so that only gravity and size change. Because
        // this runs after show(), the shown dialog is placed at full width along the bottom edge.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(ClassReportActivity.this,R.layout.activity_class_report);

        /**
         * 课堂报告图片加载
         */
        reportUrl = getIntent().getStringExtra("key_report_url");

        // An empty or missing URL skips loading entirely, which leaves reportBitmap null so the
        // share button does nothing but log.
        if (!TextUtils.isEmpty(reportUrl)) {

            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap()
                    .load(reportUrl);

            // Returning false from both callbacks lets Glide still set the bitmap into reportImg
            // or handle the failure itself; a failure leaves reportBitmap null.
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    reportBitmap = resource;
                    return false;
                }
            });

            // The bitmap fades in over 300 ms when it appears.
            requestBuilder.transition(BitmapTransitionOptions.withCrossFade(300));

            requestBuilder.into(binding.reportImg);
        }


        binding.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the bitmap arrives are only logged.
                if (reportBitmap != null) {
                    logVolumeLevels();
                } else {
                    Log.d("ClassReportActivity", "bitmap is not ready, no response");
                }
            }
        });

        binding.backBtn.setOnClickListener(v -> {
            Log.d("ClassReportActivity","backBtn clicked , back to course info page from class report page");
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isFullscreenEnabled() {
        return false;
    }
}
