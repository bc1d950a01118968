/*
 * Shows one corrected word on a background pill. The layout is scaled to a 375-wide design:
 * setupViews sets the text size and both heights from the ratio of the real layout width to 375.
 * setWords then measures the new text and widens the background view to fit it plus a 50dp margin.
 * Every constructor calls setupViews, so the child views exist before setWords is called.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicears.R;

public class IncourseCorrectWordsView extends ConstraintLayout {
    public IncourseCorrectWordsView(Context context) {
        super(context);
        setupViews(context);
    }

    private TextView correctWordTextView;
    private ConstraintLayout correctWordLayout;

    private void setupViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.incourse_correctwordsview, this, true);

        correctWordTextView = findViewById(R.id.correctWordText);
        correctWordLayout = findViewById(R.id.correctWordLayout);

        // 相对 375 宽度的缩放比例
        float ratioW = ScreenSizeUtils.layoutWidth / 375.0F;
        // For example, a layoutWidth of 750 gives a ratio of 2, so the text is 40sp. At density 3
        // the text and background heights are each 50 × 2 × 3 = 300 px.
        correctWordTextView.setTextSize(20*ratioW);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(correctWordLayout);
        constraintSet.constrainHeight(R.id.correctWordView, (int)(50*ratioW*ScreenUtils.getDensity()));
        constraintSet.constrainHeight(R.id.correctWordText, (int)(50*ratioW*ScreenUtils.getDensity()));
        constraintSet.applyTo(correctWordLayout);
    }

    public void setWords(String text) {
        correctWordTextView.setText(text);

        // An UNSPECIFIED spec lets the text view measure to its content with no width limit.
        int specWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        correctWordTextView.measure(specWidth, specWidth);

        Paint paint = correctWordTextView.getPaint();
        // The paint already has the scaled text size, so this width is in pixels for the current
        // size.
        float width = paint.measureText(text);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(correctWordLayout);
        // Only the background view is widened. At density 3, a text width of 120 px gives 120 +
        // 150 = 270 px.
        constraintSet.constrainWidth(R.id.correctWordView, (int)(width + 50 * ScreenUtils.getDensity()));
        constraintSet.applyTo(correctWordLayout);
    }

    public IncourseCorrectWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IncourseCorrectWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

}
