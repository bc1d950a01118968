/*
 * One review question: a type code, a material id and its content.
 */
package com.belrotec.android.yosemite.models.review;

/**
 * 一道复习题。type：1 跟读，2 选择，3 连词成句，4 角色扮演。
 */
public class ReviewItem {
    private int type;
    private int materialId;
    /**
     * Declared as the base class; cast it to the subclass for this item's type before reading
     * question fields.
     */
    private ReviewContent content;

    public int getType() {
        return type;
    }

    public int getMaterialId() {
        return materialId;
    }

    public ReviewContent getContent() {
        return content;
    }
}
