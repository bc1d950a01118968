/*
 * One slot in a sentence-building answer. It shows a placeholder image while empty and a button
 * with the answer text once selected. The selected flag and sentence id are plain fields set by
 * the caller, and bindAnswer reads the flag, so setSelected must come before bindAnswer.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.android.yosemite.models.review.MakeSentenceAnswer;
import com.belrotec.magicears.R;

public class ScrollSentenceView extends ConstraintLayout {

    private ImageView placeholderImage;
    private Button sentenceButton;
    private int sentenceId;
    private boolean selected;

    public ScrollSentenceView(Context context) {
        super(context);
        init(context);
    }

    public ImageView getPlaceholeImageView() {
        return placeholderImage;
    }

    public Button getSentenceButton() {
        return sentenceButton;
    }

    public int getSentenceId() {
        return sentenceId;
    }

    /**
     * Replaces View's selected state with this field; the superclass setter is not called, so the
     * view's drawable selected state does not change.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSentenceId(int sentenceId) {
        this.sentenceId = sentenceId;
    }

    public ScrollSentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.mereview_selectedsentence, this, true);

        placeholderImage = (ImageView) findViewById(R.id.placehold_image);
        sentenceButton = (Button) findViewById(R.id.sentence_button);
    }

    /**
     * answer is read only in the selected branch, so it may be null when the slot is not selected.
     */
    public void bindAnswer(boolean show, MakeSentenceAnswer answer) {
        if(isSelected()) {
            placeholderImage.setVisibility(INVISIBLE);
            sentenceButton.setVisibility(VISIBLE);
            sentenceButton.setText(answer.getAnswerText());
        } else {
            placeholderImage.setVisibility(VISIBLE);
            sentenceButton.setVisibility(INVISIBLE);
        }
    }
}
