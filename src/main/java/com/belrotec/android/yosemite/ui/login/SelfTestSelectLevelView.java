/*
 * A level-picking screen: four level buttons form a single-choice group, and a next button, an
 * existing-account button and a back image forward their clicks to a LevelSelectListener.
 * initViews inflates a layout chosen by screen class, routes every click to onClick and loads the
 * header image. While attached, the view is registered with AppConfig, so a config change reloads
 * the image. refreshBackground loads with Glide only a URL that is non-empty and differs from the
 * last one loaded, then sizes giftImage to screen width keeping the bitmap's aspect ratio;
 * getLevel returns the chosen button's tag, 1 to 4, or 0 before any choice.
 */
package com.belrotec.android.yosemite.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.belrotec.android.yosemite.base.ScreenAdaptUtil;
import com.belrotec.android.yosemite.models.AppConfig;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

public class SelfTestSelectLevelView extends ConstraintLayout implements View.OnClickListener, AppConfig.ConfigListener {
    public interface LevelSelectListener {
        void onHadAccountClick();
        void onNextStepClick();
        void onBackClick();
    }

    private ImageView giftImage;
    private Button level1Button,level2Button,level3Button,
            level4Button,nextStepButton,hadAccountButton;
    /**
     * Null until the first level click and never set back to null here, so once a level is picked
     * one always stays picked.
     */
    private Button selectedButton;
    private ImageView backImage;
    private LevelSelectListener eventListener;
    /**
     * Starts empty, so the first non-empty URL always loads; afterwards it holds the last URL
     * requested, which suppresses reloading the same image.
     */
    private String imageUrl = "";

    public SelfTestSelectLevelView(Context context) {
        super(context);
        initViews(context);
    }

    @Override
    public void onConfigChanged() {
        refreshBackground();
    }

    public void refreshBackground() {
        String picUrl = "";
        // A layout type outside these cases leaves picUrl empty, which skips loading entirely.
        switch (ScreenAdaptUtil.getScreenLayoutType()) {
            case ScreenLayoutType_high:
                picUrl = AppConfig.getInstance().getStartupHdPicUrl();
                break;
            case ScreenLayoutType_middle:
            case ScreenLayoutType_low:
                picUrl = AppConfig.getInstance().getStartupPicUrl();
                break;
        }
        // A config change that leaves the URL the same, or clears it, keeps the current image.
        if (!picUrl.isEmpty() && !imageUrl.equals(picUrl)) {
            imageUrl = picUrl;
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)));
            // Cross-fades from the previous image over 300 ms.
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
            Glide.with(getContext()).asBitmap().load(imageUrl).transition(BitmapTransitionOptions.withCrossFade(factory))
                    .apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    android.view.ViewGroup.LayoutParams p = giftImage.getLayoutParams();
                    p.width = ScreenUtils.getScreenWidth();
                    // Width is multiplied before dividing to keep integer precision: with a
                    // 1080-pixel screen and a 750x500 bitmap, height is 1080*500/750 = 720.
                    p.height = ScreenUtils.getScreenWidth() * resource.getHeight() / resource.getWidth();
                    giftImage.setImageBitmap(resource);
                }
            });
        }
    }

    public int getLevel() {
        if (selectedButton != null) {
            // The tag was stored as an Integer by initViews, so the cast unboxes the level number.
            return (Integer)(selectedButton.getTag());
        }
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removeListener in onDetachedFromWindow so AppConfig stops calling into a
        // view that has left the window.
        AppConfig.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                if (eventListener != null) {
                    eventListener.onBackClick();
                }
                break;
            case R.id.level_btn_1:
            case R.id.level_btn_2:
            case R.id.level_btn_3:
            case R.id.level_btn_4:
                // Clicking the already selected button does nothing, so a choice can be changed
                // but not cleared.
                if (selectedButton != v) {
                    // A previous selection is restyled as unselected; with none, this is the first
                    // pick, and only then is the next button styled and enabled.
                    if (selectedButton != null) {
                        selectedButton.setBackgroundResource(R.drawable.btn_radius_22disable);
                        selectedButton.setTextColor(getResources().getColor(R.color.color_egray));
                    } else {
                        nextStepButton.setBackgroundResource(R.drawable.btn_radius_25enable);
                        nextStepButton.setTextColor(getResources().getColor(R.color.color_white));
                        nextStepButton.setEnabled(true);
                    }

                    Button btn = (Button)v;
                    btn.setBackgroundResource(R.drawable.btn_radius_22enable);
                    btn.setTextColor(getResources().getColor(R.color.color_white));
                    selectedButton = btn;
                }
                break;
            case R.id.nextStep_btn:
                if (eventListener != null) {
                    eventListener.onNextStepClick();
                }
                break;
            case R.id.hadAccount_btn:
                if (eventListener != null) {
                    eventListener.onHadAccountClick();
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppConfig.getInstance().removeListener(this);
    }

    public void setEventListener(LevelSelectListener listener) {
        eventListener = listener;
    }

    private void initViews(Context context) {
        int layoutId;
        // High screens get the full layout while middle and low share the small one; every layout
        // must contain all the ids looked up below, or the setTag calls fail on null.
        switch (ScreenAdaptUtil.getScreenLayoutType()) {
            case ScreenLayoutType_high:
                layoutId = R.layout.layout_selftest_level;
                LayoutInflater.from(context).inflate(layoutId, this, true);
                break;
            case ScreenLayoutType_middle:
                layoutId = R.layout.layout_selftest_levelsmall;
                LayoutInflater.from(context).inflate(layoutId, this, true);
                break;
            case ScreenLayoutType_low:
                layoutId = R.layout.layout_selftest_levelsmall;
                LayoutInflater.from(context).inflate(layoutId, this, true);
                break;
        }

        this.giftImage = (ImageView)findViewById(R.id.giftBig_btn);
        this.level1Button = (Button)findViewById(R.id.level_btn_1);
        this.level2Button = (Button)findViewById(R.id.level_btn_2);
        this.level3Button = (Button)findViewById(R.id.level_btn_3);
        this.level4Button = (Button)findViewById(R.id.level_btn_4);
        this.nextStepButton = (Button)findViewById(R.id.nextStep_btn);
        this.hadAccountButton = (Button)findViewById(R.id.hadAccount_btn);
        this.backImage = (ImageView)findViewById(R.id.backBtn);

        // These tags are the values getLevel reports.
        level1Button.setTag(1);
        level2Button.setTag(2);
        level3Button.setTag(3);
        level4Button.setTag(4);
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
        level4Button.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        hadAccountButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Runs during construction, before the view is attached and registered with AppConfig, so
        // the image reflects the config as it stands now.
        refreshBackground();
    }

    public SelfTestSelectLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
