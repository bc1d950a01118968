/*
 * One word block's text and its audio address, both read-only.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 连词成句的一个词块
 */
public class MakeSentenceAnswer {
    private String answerText;
    private String answerVoice;

    public String getAnswerText() {
        return answerText;
    }

    public String getAnswerVoice() {
        return answerVoice;
    }
}
