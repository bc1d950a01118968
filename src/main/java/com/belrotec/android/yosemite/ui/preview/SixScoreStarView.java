/*
 * Displays a row of six stars and lights the first count of them, in the list order built in init.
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

public class SixScoreStarView extends ConstraintLayout {
    private ImageView star1, star2, star3, star4, star5, star6;
    private List<ImageView> stars;

    public SixScoreStarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mereview_scorestar_six, this, true);
        star1 = (ImageView) findViewById(R.id.score_1);
        star2 = (ImageView) findViewById(R.id.score_2);
        star3 = (ImageView) findViewById(R.id.score_3);
        star4 = (ImageView) findViewById(R.id.score_4);
        star5 = (ImageView) findViewById(R.id.score_5);
        star6 = (ImageView) findViewById(R.id.score_6);
        // The list order fixes which star lights first: score_1 through score_6.
        stars = new LinkedList<>();
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        stars.add(star6);
    }

    public SixScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A count of 4 lights stars 1 to 4 and leaves 5 and 6 unlit. A count of zero or less leaves
     * all six unlit, and 6 or more lights every star.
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
