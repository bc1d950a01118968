/*
 * Fetches prompt details from the TService endpoint set instead of the base item service.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.PromptService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PromptDetailBean;
import com.belrotec.android.yosemite.network.ApiServices;

public class PromptApiImpl implements PromptService {
    @Override
    public io.reactivex.Flowable<ApiResponse<PromptDetailBean>> loadPromptDetail() {
        return ApiServices.getTService().getPromptDetail();
    }
}
