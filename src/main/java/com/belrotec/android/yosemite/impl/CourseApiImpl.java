/*
 * Gives the home screen its data by forwarding each call to the base item service: triggers, guide
 * video, user assets and info, the class reminder payload, AI entrance status, the VIP label save,
 * the version check and preview info. Nothing is cached or transformed; most methods return
 * Flowables of ApiResponse, with two exceptions in return type noted on their methods.
 */
package com.belrotec.android.yosemite.impl;

import com.google.gson.JsonObject;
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

import io.reactivex.Single;

public class CourseApiImpl implements HomeService {
    @Override
    public io.reactivex.Flowable<ApiResponse<CourseTrigger>> loadCourseTrigger() {
        return ApiServices.getBaseItemService().getTriggers();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<GuideVideoBean>> loadGuideVideo() {
        return ApiServices.getBaseItemService().getGuideVideo();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<UserAssetsBean>> loadUserAssets() {
        return ApiServices.getBaseItemService().getUserAssets();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<UserInfoBean>> loadUserInfo() {
        return ApiServices.getBaseItemService().getUserInfo();
    }

    /**
     * This payload comes back as a JsonObject rather than wrapped in ApiResponse, so callers handle
     * it differently from the other calls.
     */
    @Override
    public io.reactivex.Flowable<JsonObject> loadJsonPayload() {
        // Backed by getTopicClassReminder on the service.
        return ApiServices.getBaseItemService().getTopicClassReminder();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<AiEntranceInfo>> loadAiEntrance() {
        return ApiServices.getBaseItemService().getAiEntranceStatus();
    }

    /**
     * Unlike the other calls, this returns a Single with an untyped ApiResponse.
     */
    @Override
    public Single<ApiResponse> loadRawResponse(int period, int count) {
        // period and count are forwarded to saveVipLabel.
        return ApiServices.getBaseItemService().saveVipLabel(period, count);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<UpdateBean>> loadUpdate(String version) {
        // Only the version string varies; the other two arguments are always "student" and
        // Boolean.FALSE.
        return ApiServices.getBaseItemService().getLatestVersion(version, "student", Boolean.FALSE);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<PreviewResult>> loadPreview(int courseType, int startTime, int chineseTeacherAi, int noGlassesType, int assistantSjdAi, String startTimeStr) {
        // Same preview request as the other preview wrappers, with the arguments passed through in
        // order.
        return ApiServices.getBaseItemService().getPreviewInfo(courseType, startTime, chineseTeacherAi, noGlassesType, assistantSjdAi, startTimeStr);
    }
}
