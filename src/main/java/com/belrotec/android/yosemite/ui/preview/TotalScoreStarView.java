/*
 * Shows a total score as plain digits in a star-score layout.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.magicears.R;

public class TotalScoreStarView extends ConstraintLayout {
    private TextView scoreText;

    public TotalScoreStarView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mepreview_totalscorestar, this, true);
        scoreText = (TextView) findViewById(R.id.score_text);
    }

    public TotalScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Converting to a String matters because setText(int) would treat the number as a string
     * resource id.
     */
    public void setUpScore(int score) {
        scoreText.setText(String.valueOf(score));
    }
}
