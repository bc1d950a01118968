/*
 * Multiple choice question that adds prompt text, an image and audio to the inherited id; each
 * ChoiceAnswer marks whether it is correct.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

/**
 * 选择题：图片、题干、题目音频和选项
 */
public class MultiChoiceContent extends ReviewContent {
    private String question;
    private String imgURL;
    private String voiceURL;
    private List<ChoiceAnswer> answers;

    public String getQuestion() {
        return question;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public List<ChoiceAnswer> getAnswers() {
        return answers;
    }
}
