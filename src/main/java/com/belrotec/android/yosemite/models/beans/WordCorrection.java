/*
 * Both fields are read-only; a missing show reads as false, which keeps words hidden.
 */
package com.belrotec.android.yosemite.models.beans;

/**
 * 老师推送的纠音单词，show 为 true 时显示 words
 */
public class WordCorrection {
    private boolean show;
    private String words;

    public boolean isShow() {
        return show;
    }

    public String getWords() {
        return words;
    }
}
