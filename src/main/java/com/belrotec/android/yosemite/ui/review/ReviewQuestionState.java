/*
 * Wraps one review item with the learner's progress on it: submitted, flagged and locked flags, a
 * position, and an answer detail whose type and content id come from the item.
 */
package com.belrotec.android.yosemite.ui.review;

import com.belrotec.android.yosemite.models.review.ReviewAnswerDetail;
import com.belrotec.android.yosemite.models.review.ReviewAnswerDetailContent;
import com.belrotec.android.yosemite.models.review.ReviewItem;

public class ReviewQuestionState {
    /**
     * The constructor does not set this, so it stays 0 until a caller assigns it.
     */
    public int position;
    public boolean submitted;
    public boolean flagged;
    public boolean locked;
    /**
     * Each state gets its own answer detail, so resetting one question leaves the others
     * untouched.
     */
    public ReviewAnswerDetail answerDetail = new ReviewAnswerDetail();
    public ReviewItem item;

    public ReviewQuestionState(ReviewItem item) {
        this.submitted = false;
        this.flagged = false;
        this.locked = false;
        this.item = item;
        answerDetail.setType(item.getType());
        answerDetail.setContent(new ReviewAnswerDetailContent());
        // Needs the item and its content to be non-null, and the id ties the answer to the item's
        // content.
        answerDetail.getContent().setId(item.getContent().getId());
    }

    /**
     * Clears the answer and the submitted and locked flags; flagged, item and type stay, and the
     * content id is kept as the item's content id.
     */
    public void reset(){
        this.submitted = false;
        this.locked = false;
        answerDetail.getContent().setStars(0);
        answerDetail.getContent().setAnswer("");
        answerDetail.getContent().setRight(false);
        answerDetail.getContent().setScore(0);
        answerDetail.getContent().setId(item.getContent().getId());
        answerDetail.getContent().setCount(0);
        answerDetail.getContent().setDuration(0);
    }
}
