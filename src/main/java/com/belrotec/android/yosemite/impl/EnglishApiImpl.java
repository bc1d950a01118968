/*
 * Forwards the AI English entrance list request, with its start time and limit, to the base item
 * service.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.EnglishAiService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AIEnglishBean;
import com.belrotec.android.yosemite.network.ApiServices;

public class EnglishApiImpl implements EnglishAiService {
    @Override
    public io.reactivex.Flowable<ApiResponse<AIEnglishBean>> loadEnglishList(int start_time, int limit) {
        return ApiServices.getBaseItemService().getAiEnglishEntrances(start_time, limit);
    }
}
