/*
 * One choice option: its text, its audio, and whether it is a correct answer.
 */
package com.belrotec.android.yosemite.models.review;

public class ChoiceAnswer {
    private String answerText;
    private String answerVoice;
    private boolean isRight;

    public String getAnswerText() {
        return answerText;
    }

    public String getAnswerVoice() {
        return answerVoice;
    }

    public boolean isRight() {
        return isRight;
    }
}
