/*
 * Callbacks that hand home-screen data to the UI, taking the same bean types HomeService emits for
 * trigger, user info, update, assets, AI entrance and guide video, plus error, warning and message
 * text.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.AiEntranceInfo;
import com.belrotec.android.yosemite.models.beans.CourseTrigger;
import com.belrotec.android.yosemite.models.beans.GuideVideoBean;
import com.belrotec.android.yosemite.models.beans.UpdateBean;
import com.belrotec.android.yosemite.models.beans.UserAssetsBean;
import com.belrotec.android.yosemite.models.beans.UserInfoBean;

public interface HomeView extends DialogMarker {
    void showCourseTrigger(CourseTrigger trigger);

    void showUserInfo(UserInfoBean userInfo);

    void showUpdate(UpdateBean update);

    void showHomeError(String message);

    void showHomeMessage(String message,boolean capped);

    void showHomeWarning(String message);

    void showUserAssets(UserAssetsBean assets);

    void showAiEntrance(AiEntranceInfo entrance);

    /**
     * Carries everything needed to open a study session in one call: stage, unit, lesson and part
     * numbers, a lesson code, two token strings and a price.
     */
    void showStudySession(int stageId, int unitId, int lessonId, int partNumber, long lessonCode, String token, String token2, long coursePrice);

    void showGuideVideo(GuideVideoBean guideVideo);
}
