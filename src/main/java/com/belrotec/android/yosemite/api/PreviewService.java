/*
 * Declares one reactive preview load, paged by page and size and qualified by stage, month, flag
 * and session key.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import io.reactivex.Flowable;

public interface PreviewService {
    /**
     * 加载预习信息
     */
    Flowable<ApiResponse<PreviewResult>> loadPreviewResult(int stage, int month, int page, int size, int flag, String sessionKey);
}
