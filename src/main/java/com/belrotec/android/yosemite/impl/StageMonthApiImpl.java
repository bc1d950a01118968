/*
 * Forwards the stage test info and month list requests to the TService endpoint set, returning
 * each Flowable unchanged.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.StageMonthService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.MonthListBean;
import com.belrotec.android.yosemite.models.test.StageListBean;
import com.belrotec.android.yosemite.network.ApiServices;

public class StageMonthApiImpl implements StageMonthService {
    @Override
    public io.reactivex.Flowable<ApiResponse<StageListBean>> loadStages() {
        return ApiServices.getTService().getStageTestInfo();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<MonthListBean>> loadMonths() {
        return ApiServices.getTService().getMonthList();
    }
}
