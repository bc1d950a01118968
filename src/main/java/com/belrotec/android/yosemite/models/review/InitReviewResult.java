/*
 * Result of creating a review record, carrying the new record id, which is 0 if the reply omits
 * it.
 */
package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 生成复习记录后返回的记录 id
 */
public class InitReviewResult extends ApiResult {
    private int recordId;

    public int getRecordId() {
        return recordId;
    }
}
