/*
 * Shows one trophy in one of three stages: hidden, a static image, or a one-shot Lottie animation
 * with a sound. The animation is loaded from the Trophy.json asset when the view is built and is
 * bound through the view's message queue. When a played animation ends, the view switches itself
 * to the static stage.
 */
package com.belrotec.android.yosemite.ui.review;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.belrotec.android.yosemite.databinding.LayoutSingleTrophyBinding;
import com.belrotec.magicears.R;

public class TrophyView extends RelativeLayout {

    private LayoutSingleTrophyBinding binding;

    public TrophyView(Context context) {
        super(context);
        loadAnimation();
    }

    private void loadAnimation(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_single_trophy,this,true);
        // Loading runs asynchronously, so until the listener runs, setStage(3) shows the animation
        // view with no composition set yet.
        LottieCompositionFactory.fromAsset(getContext(), "Trophy.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        // post runs the setup on the UI thread, and waits for the view to be
                        // attached if it is not attached yet.
                        TrophyView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                binding.animateTrophy.setComposition(composition);
                                // Zero repeats play the animation once, so the end listener fires
                                // after each full play.
                                binding.animateTrophy.setRepeatCount(0);
                                binding.animateTrophy.addAnimatorListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Returning to stage 2 leaves the static trophy on screen
                                        // after the animation ends.
                                        setStage(2);
                                    }
                                });
                            }
                        });
                    }
                });

    }

    public TrophyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAnimation();
    }

    public TrophyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAnimation();
    }

    // 1: nothing shown, 2: static trophy, 3: play the trophy animation with its sound
    public void setStage(int stage){
        // Values other than 1, 2 and 3 are ignored. Each stage sets both views, so at most one of
        // them is visible.
        if(stage == 1){
            binding.trophy.setVisibility(INVISIBLE);
            binding.animateTrophy.setVisibility(INVISIBLE);
            // Paused, not cancelled: Lottie's cancel reports the end, whose listener calls
            // setStage(2) again.
            binding.animateTrophy.pauseAnimation();
        }else if(stage == 2){
            binding.trophy.setVisibility(VISIBLE);
            binding.animateTrophy.setVisibility(INVISIBLE);
            binding.animateTrophy.pauseAnimation();
        }else if(stage==3){
            binding.trophy.setVisibility(INVISIBLE);
            binding.animateTrophy.setVisibility(VISIBLE);
            binding.animateTrophy.playAnimation();
            // Each stage-3 call schedules the sound 100 ms later, whatever stage follows it.
            postDelayed(()-> com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer.getInstance().play("trophy_short",false),100L);
        }
    }
}
