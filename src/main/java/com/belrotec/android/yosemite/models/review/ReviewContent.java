package com.belrotec.android.yosemite.models.review;

/**
 * 复习题目内容的基类。具体子类由 ReviewItem 的 type 决定（见 ReviewConverterFactory）。
 */
public class ReviewContent {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
