package com.belrotec.android.yosemite.api;

import com.google.gson.k;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import io.reactivex.e_2;
import io.reactivex.u;

/**
 * Every load returns an ApiResponse envelope with two exceptions: loadJsonPayload's body is not
 * wrapped, and loadRawResponse's ApiResponse has no body type and uses a different stream type.
 */
public interface HomeService {

    e_2<ApiResponse<CourseTrigger>> loadCourseTrigger();
    /**
     * stage, unit, lesson, part and replayCount are all int. Swapping them compiles silently, so
     * their order must be kept.
     */
    e_2<ApiResponse<PreviewResult>> loadPreview(int stageNumber, int unitNumber, int lessonNumber, int partNumber, int replayCount, String cacheKey);

    e_2<ApiResponse<UpdateBean>> loadUpdate(String version);
    u<ApiResponse> loadRawResponse(int status, int offset);
    e_2<ApiResponse<GuideVideoBean>> loadGuideVideo();
    e_2<ApiResponse<UserAssetsBean>> loadUserAssets();
    e_2<ApiResponse<UserInfoBean>> loadUserInfo();
    e_2<k> loadJsonPayload();
    e_2<ApiResponse<AiEntranceInfo>> loadAiEntrance();
}
