/*
 * Shows an image from a URL in a bottom-anchored dialog with share and cancel actions. showImage
 * shows the dialog and loads the URL with Glide into the ImageView, keeping the loaded bitmap in
 * shareBitmap for the two share buttons to read. Each button dismisses the dialog first. Sharing
 * happens only once a bitmap has loaded, so a tap before loading finishes, or after a failure,
 * just closes the dialog.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrotec.android.yosemite.base.BaseDialog;
import com.belrotec.android.yosemite.share.WeChatShareHelper;
import com.belrotec.magicears.R;

/**
 * Full-screen bottom dialog that shows an image from a URL and shares the loaded bitmap through
 * WeChatShareHelper. The last argument is true for the session button and false for the timeline
 * button.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener{
    private LinearLayout sessionButton;
    private LinearLayout timelineButton;
    private TextView cancelText;
    private ImageView shareImage;
    /**
     * Set by the Glide listener in showImage; null until a load succeeds, and left unchanged when
     * a later load fails.
     */
    private Bitmap shareBitmap;
    public ShareDialog(Context context) {
        super(context, R.style.AppTheme_DimDialog);
    }
    @Override
    public void onClick(View v) {
        if (v == sessionButton){
            if(isShowing()){
                dismiss();
            }
            if (shareBitmap != null) {
                WeChatShareHelper.shareBitmap(activity, shareBitmap, "share.png", true);
            }
        }else if (v == timelineButton){
            if(isShowing()){
                dismiss();
            }
            if(shareBitmap!=null){
                WeChatShareHelper.shareBitmap(activity, shareBitmap, "share.png", false);
            }
        }else if(v == cancelText){
            if(isShowing()){
                dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(activity, R.layout.dialog_wx_share, null);
        setContentView(view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only gravity and size are overridden.
        params.copyFrom(getWindow().getAttributes());
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.BottomDialogStyle);
        shareImage = view.findViewById(R.id.shareImage);
        sessionButton = view.findViewById(R.id.wxSession);
        timelineButton = view.findViewById(R.id.wxTimeline);
        cancelText = view.findViewById(R.id.cancelTxt);

        sessionButton.setOnClickListener(this);
        timelineButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }
    public void showImage(String url){
        // Called before shareImage is touched, because shareImage is assigned only in onCreate and
        // Dialog runs onCreate when it is first shown.
        showSafely();
        shareImage.setVisibility(View.VISIBLE);
        // With an empty URL the image view is shown but nothing is loaded and shareBitmap is not
        // updated.
        if(!TextUtils.isEmpty(url)){
            RequestBuilder<Bitmap> request = Glide.with(activity).asBitmap();
            request.load(url);
            request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    shareBitmap = resource;
                    // Returning false lets Glide still deliver the bitmap into shareImage.
                    return false;

                }
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide; shareBitmap keeps its old
                    // value.
                    return false;
                }
            });
            // Cross-fades the loaded image in over 300 ms.
            request.transition(BitmapTransitionOptions.withCrossFade(300));
            request.into(shareImage);
        }
    }
}
