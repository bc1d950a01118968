/*
 * Displays a row of three stars and lights the first count of them.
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

public class ScoreStarView extends ConstraintLayout {
    private ImageView star1, star2, star3;
    private List<ImageView> stars;

    public ScoreStarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mepreview_scorestar, this, true);
        star1 = (ImageView) findViewById(R.id.score_1);
        star2 = (ImageView) findViewById(R.id.score_2);
        star3 = (ImageView) findViewById(R.id.score_3);
        // The list order fixes which star lights first: score_1, then score_2, then score_3.
        stars = new LinkedList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
    }

    public ScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A count of 2 lights stars 1 and 2 and leaves star 3 unlit; zero or a negative count leaves
     * all unlit, and 3 or more lights all three.
     */
    public void setUpStar(int count) {
        for (int i = 0; i < stars.size(); i ++) {
            ImageView star = stars.get(i);
            if(i < count) {
                star.setImageResource(R.mipmap.scorestar_light);
            } else {
                star.setImageResource(R.mipmap.scorestar);
            }
        }
    }
}
