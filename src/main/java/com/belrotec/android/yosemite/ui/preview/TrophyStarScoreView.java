/*
 * Shows a score from 0 to 3 as a row of three stars plus a trophy image, and picks a matching
 * sound resource. setScore lights the first `score` stars and chooses the trophy and audio for
 * that score. Callers then read the sound's raw resource id through getAudioId. Until setScore is
 * called, getAudioId returns the nicetry sound.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.magicears.R;

import java.util.LinkedList;
import java.util.List;

public class TrophyStarScoreView extends ConstraintLayout {

    /**
     * Starts at the nicetry sound and is replaced only by scores 0 to 3.
     */
    private int audioResId = R.raw.nicetry;
    private ImageView trophyImage;
    private ImageView star1Image;
    private ImageView star2Image;
    private ImageView star3Image;

    private List<ImageView> starImages;

    public TrophyStarScoreView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mereview_trophystarview, this, true);

        trophyImage = findViewById(R.id.trophy_imageview);
        star1Image = findViewById(R.id.star_imageview1);
        star2Image = findViewById(R.id.star_imageview2);
        star3Image = findViewById(R.id.star_imageview3);

        // List order fixes which star lights first: star1, then star2, then star3.
        starImages = new LinkedList<>();
        starImages.add(star1Image);
        starImages.add(star2Image);
        starImages.add(star3Image);
    }

    private void setupStarAndTrophy(int score) {
        // setup stars
        for (int i = 0; i < starImages.size(); i++) {
            ImageView imageView = starImages.get(i);
            // For example, score 2 lights star1 and star2 and leaves star3 dark. A score above 3
            // lights all three stars, and zero or a negative score lights none.
            if (i < score) {
                imageView.setImageResource(R.mipmap.scorestar_light);
            } else {
                imageView.setImageResource(R.mipmap.scorestar);
            }
        }
        // setup trophy
        switch (score) {
            case 0:
                trophyImage.setImageResource(R.mipmap.preview_ohno);
                audioResId = R.raw.oh_no;
                break;
            case 1:
                trophyImage.setImageResource(R.mipmap.preview_nicetry);
                audioResId = R.raw.nicetry;
                break;
            case 2:
                trophyImage.setImageResource(R.mipmap.preview_goodjob);
                audioResId = R.raw.goodjob;
                break;
            case 3:
                trophyImage.setImageResource(R.mipmap.preview_excellent);
                audioResId = R.raw.excellent;
                break;
        }
    }

    /**
     * Returns a raw resource id, which reflects the last score in the range 0 to 3.
     */
    public int getAudioId() {
        return this.audioResId;
    }

    public TrophyStarScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setScore(int score) {
        setupStarAndTrophy(score);
    }
}
