package com.belrotec.android.yosemite.impl;

import com.google.gson.k;
import com.belrotec.android.yosemite.api.HomeService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;

import io.reactivex.u;

/**
 * Implements HomeService by forwarding each call to the base item service without adding
 * scheduling, mapping or error handling.
 */
public class CourseApiImpl implements HomeService {
    @Override
    public io.reactivex.e_2<ApiResponse<CourseTrigger>> loadCourseTrigger() {
        return ApiServices.getBaseItemService().getCourseTrigger();
    }

    @Override
    public io.reactivex.e_2<ApiResponse<GuideVideoBean>> loadGuideVideo() {
        return ApiServices.getBaseItemService().getGuideVideo();
    }

    @Override
    public io.reactivex.e_2<ApiResponse<UserAssetsBean>> loadUserAssets() {
        return ApiServices.getBaseItemService().getUserAssets();
    }

    @Override
    public io.reactivex.e_2<ApiResponse<UserInfoBean>> loadUserInfo() {
        return ApiServices.getBaseItemService().getUserInfo();
    }

    /**
     * This payload comes back as the k type rather than wrapped in ApiResponse, so callers handle
     * it differently from the other calls.
     */
    @Override
    public io.reactivex.e_2<k> loadJsonPayload() {
        return ApiServices.getBaseItemService().getJsonPayload();
    }

    @Override
    public io.reactivex.e_2<ApiResponse<AiEntranceInfo>> loadAiEntrance() {
        return ApiServices.getBaseItemService().getAiEntrance();
    }

    /**
     * Unlike the other calls, this returns the u type with an untyped ApiResponse.
     */
    @Override
    public u<ApiResponse> loadRawResponse(int period, int count) {
        return ApiServices.getBaseItemService().getRawResponse(period, count);
    }

    @Override
    public io.reactivex.e_2<ApiResponse<UpdateBean>> loadUpdate(String version) {
        // The "student" role and Boolean.FALSE are fixed here; callers supply only the version
        // string.
        return ApiServices.getBaseItemService().getUpdate(version, "student", Boolean.FALSE);
    }

    @Override
    public io.reactivex.e_2<ApiResponse<PreviewResult>> loadPreview(int courseType, int startTime, int chineseTeacherAi, int noGlassesType, int assistantSjdAi, String startTimeStr) {
        return ApiServices.getBaseItemService().getPreview(courseType, startTime, chineseTeacherAi, noGlassesType, assistantSjdAi, startTimeStr);
    }
}
