/*
 * Reply to one submitted answer; limitFlag and totalQuantity default to false and 0 when absent.
 */
package com.belrotec.android.yosemite.models.review;

import com.belrotec.android.yosemite.models.ApiResult;

/**
 * 提交一题后返回：是否已达到奖励上限，以及累计数量
 */
public class SubmitReviewResult extends ApiResult {
    private boolean limitFlag;
    private int totalQuantity;

    public boolean isLimitFlag() {
        return limitFlag;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }
}
