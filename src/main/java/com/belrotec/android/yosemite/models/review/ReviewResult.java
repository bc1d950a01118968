/*
 * Review session result: the question list, a tag string and reviewNum, each null or 0 when the
 * reply omits it.
 */
package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

import java.util.List;

public class ReviewResult extends ApiResult {
    private List<ReviewItem> materials;
    private String tag;
    private int reviewNum;

    public List<ReviewItem> getMaterials() {
        return materials;
    }

    public String getTag() {
        return tag;
    }

    public int getReviewNum() {
        return reviewNum;
    }
}
