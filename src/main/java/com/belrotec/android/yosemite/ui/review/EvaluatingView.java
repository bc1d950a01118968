/*
 * Recording-and-evaluation widget driven by setState: 0 resets, 1 shows a guide image, 2 runs a
 * recording countdown, 3 loops a loading animation and 4 shows a replay icon. Each state method
 * sets the visibility of the same child views and starts or cancels the two Lottie animations, so
 * no other state's views stay visible. In state 2 an entrance animation plays first. When it ends,
 * a ValueAnimator drains the progress ring to 0 over recordingTimeout, and the EvaluatingListener
 * hears when the countdown starts and when it runs out.
 */
package com.belrotec.android.yosemite.ui.review;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.belrotec.android.yosemite.base.videoplayer.RingtonePlayer;
import com.belrotec.android.yosemite.databinding.LayoutEvaluatingBinding;
import com.belrotec.android.yosemite.utils.MathUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

public class EvaluatingView extends RelativeLayout {

    private static final String TAG = "EvaluatingView";

    /**
     * Replaced on each countdown and kept so that reset, cancelProgressAnimation or a new
     * countdown can cancel it.
     */
    private ValueAnimator progressAnimator;
    private Animation recordingAnimation;
    private LayoutEvaluatingBinding binding;

    private int state = 0;

    /**
     * Countdown length in milliseconds. It is read when the entrance animation ends, so changing
     * it during a running countdown does not affect that countdown.
     */
    private long recordingTimeout = 8000L;

    public void setRecordingTimeout(long timeout) {
        this.recordingTimeout = timeout;
    }

    public void setRecordingTimeoutListener(EvaluatingListener listener) {
        this.timeoutListener = listener;
    }

    /**
     * binding is created in every constructor, so both click setters work any time after
     * construction.
     */
    public void setReplayClickListener(OnClickListener listener) {
        binding.replayIcon.setOnClickListener(listener);
    }

    public void setStopRecordingClickListener(OnClickListener listener) {
        binding.recordingStopView.setOnClickListener(listener);
    }


    /**
     * onRecordingStart fires when the countdown animator starts, after the entrance animation, not
     * when state 2 is set. onRecordingTimeout fires only if the ring actually reached 0.
     */
    public interface EvaluatingListener {
        void onRecordingStart();

        void onRecordingTimeout();
    }

    private void initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_evaluating, this, true);
        // Both ring widths are 7 dp converted to pixels.
        binding.recordingProgressView.setBackWidth(MathUtils.dpToPx(7));
        binding.recordingProgressView.setProgWidth(MathUtils.dpToPx(7));
        binding.recordingProgressView.setBackColor(R.color.colorEvalProgressBack);
        binding.recordingProgressView.setProgColor(R.color.colorEvalProgress);
        // A progress of 100 is a full ring, and the countdown drains it toward 0.
        binding.recordingProgressView.setProgress(100);

        // record animation
        LottieCompositionFactory.fromAsset(getContext(), "sound.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(final LottieComposition composition) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        binding.recordingAnimationView.setComposition(composition);
                        // repeat forever
                        binding.recordingAnimationView.setRepeatCount(-1);
                    }
                });
            }
        });
        // loading animation
        LottieCompositionFactory.fromAsset(getContext(), "loading.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(final LottieComposition composition) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        binding.evaluatingAnimationView.setComposition(composition);
                        // repeat forever
                        binding.evaluatingAnimationView.setRepeatCount(-1);
                    }
                });
            }
        });
        // Loaded once and reused for every recording; startRecording replaces its listener each
        // time.
        recordingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.eval_recording_in);
        // Starts in state 0 so that every child view is hidden and the ring is full.
        setState(0);
    }

    public EvaluatingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public EvaluatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EvaluatingView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // show replay button
    private void showReplayButton() {
        binding.recordingAnimationView.setVisibility(View.INVISIBLE);
        binding.recordingStopView.setVisibility(View.INVISIBLE);
        binding.recordingProgressView.setVisibility(View.INVISIBLE);
        binding.evaluatingAnimationView.setVisibility(View.INVISIBLE);
        binding.replayIcon.setVisibility(View.VISIBLE);

        binding.recordingAnimationView.cancelAnimation();
        binding.evaluatingAnimationView.cancelAnimation();
        binding.guideImage.setVisibility(View.INVISIBLE);
    }

    // start to do the evaluating
    private void showLoading() {
        binding.recordingAnimationView.setVisibility(View.INVISIBLE);
        binding.recordingStopView.setVisibility(View.INVISIBLE);
        binding.recordingProgressView.setVisibility(View.INVISIBLE);
        binding.replayIcon.setVisibility(View.INVISIBLE);
        binding.guideImage.setVisibility(View.INVISIBLE);
        binding.evaluatingAnimationView.setVisibility(View.VISIBLE);

        binding.recordingAnimationView.cancelAnimation();
        binding.evaluatingAnimationView.playAnimation();
    }

    // reset all the status
    private void reset() {
        // The progress is set back to 100 before the animator is cancelled. Cancelling calls the
        // countdown's onAnimationEnd, and that check then sees 100 rather than 0, so no timeout is
        // reported.
        binding.recordingProgressView.setProgress(100);
        binding.recordingAnimationView.setVisibility(View.INVISIBLE);
        binding.recordingStopView.setVisibility(View.INVISIBLE);
        binding.recordingProgressView.setVisibility(View.INVISIBLE);
        binding.evaluatingAnimationView.setVisibility(View.INVISIBLE);
        binding.replayIcon.setVisibility(View.INVISIBLE);
        binding.guideImage.setVisibility(View.INVISIBLE);

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // Animation.cancel also fires onAnimationEnd on a started animation. Removing the listener
        // first keeps that from starting a new countdown.
        if (recordingAnimation != null) {
            recordingAnimation.setAnimationListener(null);
            recordingAnimation.cancel();
        }
        binding.recordingAnimationView.cancelAnimation();
        binding.evaluatingAnimationView.cancelAnimation();
    }

    // start recording
    private void startRecording() {

        // The listener is set before startAnimation so that its onAnimationStart, which plays the
        // start sound, is not missed.
        recordingAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        RingtonePlayer.getInstance().play("recording_start", false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The countdown begins only after the entrance animation finishes and runs
                        // from the current progress, which is set to 100 below, down to 0.
                        animateProgress(0, recordingTimeout, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (timeoutListener != null) {
                                    timeoutListener.onRecordingStart();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Log.d(TAG, "onAnimationEnd..." + binding.recordingProgressView.getProgress());
                                // ValueAnimator.cancel also calls onAnimationEnd. Checking for
                                // exactly 0 separates a countdown that ran out from one cancelled
                                // early, which leaves the ring above 0.
                                if (timeoutListener != null
                                        && binding.recordingProgressView.getProgress() == 0) {
                                    timeoutListener.onRecordingTimeout();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

        binding.getRoot().startAnimation(recordingAnimation);

        binding.recordingAnimationView.setVisibility(View.VISIBLE);
        binding.recordingProgressView.setVisibility(View.VISIBLE);
        binding.recordingStopView.setVisibility(View.VISIBLE);
        // Sets a full ring now, before the countdown reads its starting value when the entrance
        // ends. Setting state 2 again therefore restarts the countdown from 100.
        binding.recordingProgressView.setProgress(100f);

        binding.evaluatingAnimationView.setVisibility(View.INVISIBLE);
        binding.guideImage.setVisibility(View.INVISIBLE);
        binding.replayIcon.setVisibility(View.INVISIBLE);
        binding.recordingAnimationView.playAnimation();
        binding.evaluatingAnimationView.cancelAnimation();
    }

    // go state
    private void showGoState() {
        binding.recordingAnimationView.setVisibility(View.INVISIBLE);
        binding.recordingStopView.setVisibility(View.INVISIBLE);
        binding.recordingProgressView.setVisibility(View.INVISIBLE);
        binding.evaluatingAnimationView.setVisibility(View.INVISIBLE);
        binding.replayIcon.setVisibility(View.INVISIBLE);

        binding.recordingAnimationView.cancelAnimation();
        binding.evaluatingAnimationView.cancelAnimation();
        binding.guideImage.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown early. Because the ring stays above 0, onRecordingTimeout does not fire.
     */
    public void cancelProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private void animateProgress(int to, long duration, Animator.AnimatorListener listener) {
        // With a duration of 0 or less, the ring jumps straight to its target and the listener is
        // never attached. In that case neither onRecordingStart nor onRecordingTimeout fires.
        if (duration <= 0) {
            binding.recordingProgressView.setProgress(to);
            return;
        }

        // Cancelling the previous animator still runs its end callback, which checks the progress
        // as it is at that moment.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // For example, from 100 to 0 over the default 8000 ms the ring empties in 8 seconds.
        // ValueAnimator's default accelerate-decelerate interpolator makes the drain slower at
        // both ends than in the middle.
        progressAnimator = ValueAnimator.ofFloat(binding.recordingProgressView.getProgress(), to);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                binding.recordingProgressView
                        .setProgress((Float) animation.getAnimatedValue());
            }
        });
        progressAnimator.addListener(listener);
        progressAnimator.setDuration(duration);
        progressAnimator.start();

    }

    /**
     * May be null; every callback checks it before use.
     */
    private EvaluatingListener timeoutListener;

    // 0 reset, 1 go, 2 recording, 3 evaluating, 4 replay
    public void setState(int sate) {
        // Values outside 0 to 4 are ignored, leaving both the stored state and the views
        // unchanged.
        if (sate < 0 || sate > 4) {
            return;
        }
        this.state = sate;
        switch (sate) {
            case 0:
                reset();
                break;
            case 1:
                showGoState();
                break;
            case 2:
                startRecording();
                break;
            case 3:
                showLoading();
                break;
            case 4:
                showReplayButton();
                break;
        }
    }
}
