/*
 * Forwards the AI Chinese entrance list and AI level stage requests to the base item service and
 * returns its Flowables unchanged, passing the arguments in the same order.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.ChineseAiService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AIChineseListBean;
import com.belrotec.android.yosemite.models.beans.AiLevelBean;
import com.belrotec.android.yosemite.network.ApiServices;

public class AiApiImpl implements ChineseAiService {

    @Override
    public io.reactivex.Flowable<ApiResponse<AIChineseListBean>> loadChineseList(int type, int start_time, int direction, int limit) {
        return ApiServices.getBaseItemService().getAiChineseEntrances(type, start_time, direction, limit);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<AiLevelBean>> loadAiLevels() {
        return ApiServices.getBaseItemService().getAiLevelStage();
    }
}
