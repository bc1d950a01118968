/*
 * Contract that the review screen's answer boards implement, letting the activity load a question,
 * clear or reset the board, show completion and set one of four board states.
 */
package com.belrotec.android.yosemite.ui.preview;

import com.belrotec.android.yosemite.ui.review.ReviewQuestionState;

public interface MEReviewAnswerBoardInterface {
    void clearAnswerBoard();

    void resetQuestion();

    void setAnswerBoardState(MEReviewAnswerBoardState state);

    void setItem(ReviewQuestionState item);

    void showCompletion();

    public enum MEReviewAnswerBoardState {
        PREPARE,
        READY,
        COMPLETE,
        ALLQUESTION_COMPLETE
    }
}
