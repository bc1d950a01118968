/*
 * Pairs one answer result with its review type code; it is fully settable, so a detail can be
 * built field by field.
 */
package com.belrotec.android.yosemite.models.review;

public class ReviewAnswerDetail {
    private int type;
    private ReviewAnswerDetailContent content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ReviewAnswerDetailContent getContent() {
        return content;
    }

    public void setContent(ReviewAnswerDetailContent content) {
        this.content = content;
    }
}
