/*
 * Declares two parameterless reactive loads, the stage list and the month list, each a Flowable
 * emitting an ApiResponse around its list bean.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.MonthListBean;
import com.belrotec.android.yosemite.models.test.StageListBean;

import io.reactivex.Flowable;

public interface StageMonthService {
    /**
     * 阶段列表
     */
    Flowable<ApiResponse<StageListBean>> loadStages();

    /**
     * 月份列表
     */
    Flowable<ApiResponse<MonthListBean>> loadMonths();
}
