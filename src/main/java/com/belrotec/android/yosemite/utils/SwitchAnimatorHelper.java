/*
 * Runs an endless alternating swap between two views. One set fades and pops one view in while the
 * other shrinks out, then wobbles the view that is shown, and each set's end listener starts the
 * other. The two sets are built on the first call in which both views are visible, and they stay
 * bound to those views. cancelSwitchAnimation breaks the loop by dropping listeners before ending
 * the sets, then resets scale and alpha.
 */
package com.belrotec.android.yosemite.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.mars.xlog.Log;

public class SwitchAnimatorHelper {
    /**
     * Shows firstView over 400 ms of fade, then 2000 ms of rotation, 2400 ms in all. secondSet is
     * its mirror, so one full cycle takes about 4800 ms.
     */
    private AnimatorSet firstSet;
    private AnimatorSet secondSet;
    private AnimatorListenerAdapter firstEndListener;
    private AnimatorListenerAdapter secondEndListener;

    private void buildAnimators(View firstView, View secondView) {
        PropertyValuesHolder alpha0To1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        Keyframe keyframe1 = Keyframe.ofFloat(0.0f, 0.4f);
        // Scale overshoots: it goes from 0.4 at the start to 1.2 at 90% of the 400 ms (360 ms),
        // then settles at 1.0.
        Keyframe keyframe2 = Keyframe.ofFloat(0.9f, 1.2f);
        Keyframe keyframe3 = Keyframe.ofFloat(1.0f, 1f);
        PropertyValuesHolder sx0To1 = PropertyValuesHolder.ofKeyframe("scaleX", keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder sy0To1 = PropertyValuesHolder.ofKeyframe("scaleY", keyframe1, keyframe2, keyframe3);
        ObjectAnimator firstAlpha0To1 = ObjectAnimator.ofPropertyValuesHolder(firstView, alpha0To1, sx0To1, sy0To1);
        firstAlpha0To1.setDuration(400);
        ObjectAnimator secondAlpha0To1 = ObjectAnimator.ofPropertyValuesHolder(secondView, alpha0To1, sx0To1, sy0To1);
        secondAlpha0To1.setDuration(400);

        Keyframe keyframe0 = Keyframe.ofFloat(0, 0);
        // The wobble swings to -6 degrees at fraction 0.1, back to 0 at 0.2, to 6 at 0.3 and to 0
        // at 0.4, then holds still for the rest of the 2000 ms.
        Keyframe keyframe4 = Keyframe.ofFloat(0.1f, -6);
        Keyframe keyframe5 = Keyframe.ofFloat(0.2f, 0);
        Keyframe keyframe6 = Keyframe.ofFloat(0.3f, 6);
        Keyframe keyframe7 = Keyframe.ofFloat(0.4f, 0);
        Keyframe keyframe8 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder rotation0 = PropertyValuesHolder.ofKeyframe("rotation", keyframe0, keyframe4, keyframe5, keyframe6, keyframe7, keyframe8);
        ObjectAnimator firstRotation0 = ObjectAnimator.ofPropertyValuesHolder(firstView, rotation0);
        firstRotation0.setDuration(2000);
        firstRotation0.setInterpolator(new AccelerateDecelerateInterpolator());
        // With a single value the animator runs from secondView's current rotation to 0 over 2000
        // ms, giving secondSet the same 2400 ms length as firstSet.
        ObjectAnimator secondRotation0 = ObjectAnimator.ofFloat(secondView, "rotation", 0);
        secondRotation0.setDuration(2000);

        PropertyValuesHolder alpha1To0 = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder sx1To0 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        PropertyValuesHolder sy1To0 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        ObjectAnimator firstAlpha1To0 = ObjectAnimator.ofPropertyValuesHolder(firstView, alpha1To0, sx1To0, sy1To0);
        firstAlpha1To0.setDuration(400);
        ObjectAnimator secondAlpha1To0 = ObjectAnimator.ofPropertyValuesHolder(secondView, alpha1To0, sx1To0, sy1To0);
        secondAlpha1To0.setDuration(400);

        firstSet = new AnimatorSet();
        secondSet = new AnimatorSet();
        // The fade-in of one view and the shrink-out of the other play together, and the rotation
        // starts only after both have finished.
        firstSet.play(firstAlpha0To1).with(secondAlpha1To0).before(firstRotation0);
        secondSet.play(secondAlpha0To1).with(firstAlpha1To0).before(secondRotation0);
    }

    public void startSwitchAnimation(View firstView, View secondView) {
        // Both views must be visible; otherwise nothing is built or started.
        if (firstView.getVisibility() != View.VISIBLE || secondView.getVisibility() != View.VISIBLE) {
            Log.i("SwitchAnimatorHelper", "view is not all visible, no animator will be created");
            return;
        }
        // Building happens once, so later calls that pass other views still animate the views from
        // the first build.
        if (firstSet == null || secondSet == null) {
            buildAnimators(firstView, secondView);
        }

        // Starts only when neither set is running, so repeated calls do not restart a loop that is
        // already in progress.
        if (!firstSet.isRunning() && !secondSet.isRunning()) {
            firstSet.start();
        }
        // Centre pivots make the scaling and rotating happen about the middle of each view.
        firstView.setPivotX(firstView.getWidth() / 2f);
        firstView.setPivotY(firstView.getHeight() / 2f);
        secondView.setPivotX(secondView.getWidth() / 2f);
        secondView.setPivotY(secondView.getHeight() / 2f);

        if (firstEndListener == null || secondEndListener == null) {
            firstEndListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (secondSet != null && !secondSet.isRunning()) {
                        secondSet.start();
                    }
                }
            };
            secondEndListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (firstSet != null && !firstSet.isRunning()) {
                        firstSet.start();
                    }
                }
            };
        }
        // The contains checks keep repeated calls from adding a listener twice. After cancel
        // removes all listeners, the next start adds the same instances back.
        if (firstSet.getListeners() == null || !firstSet.getListeners().contains(firstEndListener)) {
            firstSet.addListener(firstEndListener);
        }
        if (secondSet.getListeners() == null || !secondSet.getListeners().contains(secondEndListener)) {
            secondSet.addListener(secondEndListener);
        }
    }

    public void cancelSwitchAnimation(View firstView, View secondView) {
        if (firstSet != null) {
            firstSet.removeAllListeners(); //解除监听，否则接下来的end会触发secondSet的start
            firstSet.end();
        }
        if (firstView != null) {
            firstView.setScaleX(1f);
            firstView.setScaleY(1f);
            firstView.setAlpha(1f);
            firstView.setRotation(0);
        }

        if (secondSet != null) {
            secondSet.removeAllListeners();
            secondSet.end();
        }
        if (secondView != null) {
            secondView.setScaleX(1f);
            secondView.setScaleY(1f);
            secondView.setAlpha(1f);
        }
    }
}
