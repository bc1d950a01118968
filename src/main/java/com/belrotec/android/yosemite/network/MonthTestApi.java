/*
 * Retrofit endpoints for monthly and stage test data, each a parameterless GET that returns its
 * bean wrapped in ApiResponse.
 */
package com.belrotec.android.yosemite.network;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.MonthListBean;
import com.belrotec.android.yosemite.models.beans.PromptDetailBean;
import com.belrotec.android.yosemite.models.test.StageListBean;

import retrofit2.http.GET;

public interface MonthTestApi {

    /**
     * Loads the stage test info as a StageListBean.
     */
    @GET("/yosemite-web/uc/stage/test/get/info")
    io.reactivex.Flowable<ApiResponse<StageListBean>> getStageTestInfo();

    /**
     * Loads the monthly test prompt details.
     */
    @GET("/yosemite-web/uc/client/monthtest/prompt/detail")
    io.reactivex.Flowable<ApiResponse<PromptDetailBean>> getPromptDetail();

    /**
     * Loads the list of monthly tests.
     */
    @GET("/yosemite-web/uc/client/monthtest/list")
    io.reactivex.Flowable<ApiResponse<MonthListBean>> getMonthList();
}
