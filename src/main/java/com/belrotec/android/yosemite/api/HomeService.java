/*
 * Declares the home screen's backend loads: course trigger, preview, update check, guide video,
 * user assets, user info and AI entrance. Most return a Flowable of a typed ApiResponse, so
 * callers get the bean already parsed.
 */
package com.belrotec.android.yosemite.api;

import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import io.reactivex.Flowable;
import io.reactivex.Single;

public interface HomeService {

    Flowable<ApiResponse<CourseTrigger>> loadCourseTrigger();
    Flowable<ApiResponse<PreviewResult>> loadPreview(int stageNumber, int unitNumber, int lessonNumber, int partNumber, int replayCount, String cacheKey);

    Flowable<ApiResponse<UpdateBean>> loadUpdate(String version);
    /**
     * Unlike its siblings, this returns a Single of an ApiResponse with no type argument, so the
     * caller must read the payload itself.
     */
    Single<ApiResponse> loadRawResponse(int status, int offset);
    Flowable<ApiResponse<GuideVideoBean>> loadGuideVideo();
    Flowable<ApiResponse<UserAssetsBean>> loadUserAssets();
    Flowable<ApiResponse<UserInfoBean>> loadUserInfo();
    /**
     * Emits a bare Gson JsonObject with no ApiResponse wrapper, leaving all field access to the
     * caller.
     */
    Flowable<JsonObject> loadJsonPayload();
    Flowable<ApiResponse<AiEntranceInfo>> loadAiEntrance();
}
