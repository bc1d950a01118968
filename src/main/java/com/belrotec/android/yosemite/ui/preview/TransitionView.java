/*
 * Custom layout that shows one of three states inflated from a single layout: a ready image, a go
 * image, or a switch panel with a circle-cropped icon loaded by Glide. startTransition shows ready
 * and, one second later, swaps to go. showImage cancels any pending swap and shows the icon panel
 * instead. The delayed swap runs on the handler's thread, which is the thread that constructed the
 * view.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.belrotec.magicears.R;

public class TransitionView extends ConstraintLayout {

    private ImageView readyImage;
    private ImageView goImage;
    private FrameLayout switchLayout;
    private ImageView iconImage;
    /**
     * Created together with the view, so it posts to that thread's looper. It holds the single
     * pending ready-to-go swap.
     */
    private final Handler handler = new Handler();

    public TransitionView(Context context) {
        super(context);
        initViews(context);
    }

    public void startTransition() {
        readyImage.setVisibility(View.VISIBLE);
        goImage.setVisibility(View.INVISIBLE);
        switchLayout.setVisibility(View.INVISIBLE);

        // After 1000 ms the ready image hides and the go image appears, unless showImage has
        // removed the callback first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readyImage.setVisibility(INVISIBLE);
                goImage.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mereview_transitionview, this, true);
        readyImage = findViewById(R.id.ready_image);
        goImage = findViewById(R.id.go_image);
        switchLayout = findViewById(R.id.switch_layout);
        iconImage = findViewById(R.id.icon_image);
    }

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void showImage(String imageUrl) {
        // Clears the pending swap from startTransition so that the go image cannot appear on top
        // of the icon panel a moment later.
        handler.removeCallbacksAndMessages(null);
        readyImage.setVisibility(INVISIBLE);
        goImage.setVisibility(INVISIBLE);
        switchLayout.setVisibility(VISIBLE);

        // The image at the URL is loaded asynchronously, cropped to a circle and placed into
        // iconImage once ready.
        Glide.with(getContext())
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iconImage);
    }
}
