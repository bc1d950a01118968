/*
 * Builds endlessly looping three-frame animations from mipmap images, one for preview and one for
 * review role-play. Callers attach the returned drawable to a view and call start() on it
 * themselves.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.belrotec.magicears.R;

public class PlayAnimations {
    public static AnimationDrawable createPreviewAnimation(Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int[] resIds = new int[]{R.mipmap.preview_play1, R.mipmap.preview_play2,
                R.mipmap.preview_play3};
        for (int i = 0; i < resIds.length; i++) {
            int resId = resIds[i];
            // Each frame shows for 330 ms, so one cycle of three frames lasts 990 ms before it
            // repeats.
            animationDrawable.addFrame(context.getResources().getDrawable(resId), 330);
        }
        animationDrawable.setOneShot(false);
        return animationDrawable;
    }

    public static AnimationDrawable createReviewAnimation(Context context) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int[] resIds = new int[]{R.mipmap.review_roleplay_play1, R.mipmap.review_roleplay_play2,
                R.mipmap.review_roleplay_play3};
        for (int i = 0; i < resIds.length; i++) {
            int resId = resIds[i];
            animationDrawable.addFrame(context.getResources().getDrawable(resId), 330);
        }
        animationDrawable.setOneShot(false);
        return animationDrawable;
    }
}
