/*
 * Declares a single parameterless reactive load of prompt details, emitted as a Flowable around an
 * ApiResponse.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PromptDetailBean;

import io.reactivex.Flowable;

public interface PromptService {
    /**
     * 加载提示详情
     */
    Flowable<ApiResponse<PromptDetailBean>> loadPromptDetail();
}
