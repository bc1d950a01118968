/*
 * Forwards preview requests to getPreviewInfo on the base item service, passing all six arguments
 * in order and returning the Flowable unchanged.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.PreviewService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;

public class PreviewApiImpl implements PreviewService {
    @Override
    public io.reactivex.Flowable<ApiResponse<PreviewResult>> loadPreviewResult(int courseType, int startTime, int chineseTeacherAi, int noGlassesType, int assistantSjdAi, String startTimeStr) {
        return ApiServices.getBaseItemService().getPreviewInfo(courseType, startTime, chineseTeacherAi, noGlassesType, assistantSjdAi, startTimeStr);
    }
}
