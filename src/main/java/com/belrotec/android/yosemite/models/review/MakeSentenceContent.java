/*
 * Sentence-building question that adds image and audio addresses to the id from ReviewContent;
 * sentence and answers describe the same correct sentence two ways.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

/**
 * 连词成句：sentence 为正确的整句，answers 为按正确顺序排列的词块
 */
public class MakeSentenceContent extends ReviewContent {
    private String sentence;
    private String imgURL;
    private String voiceURL;
    private List<MakeSentenceAnswer> answers;

    public String getSentence() {
        return sentence;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public List<MakeSentenceAnswer> getAnswers() {
        return answers;
    }
}
