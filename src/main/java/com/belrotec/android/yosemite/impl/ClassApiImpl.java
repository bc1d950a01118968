/*
 * Maps the class-list, level-stage, topic-filter and preview requests one-to-one onto base item
 * service calls, returning each Flowable unchanged.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.MyClassService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.MyClassRequest;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;
import com.belrotec.android.yosemite.network.ApiServices;

import java.util.ArrayList;

public class ClassApiImpl implements MyClassService {

    @Override
    public io.reactivex.Flowable<ApiResponse<MyClassListBean>> loadMyClassesByRequest(MyClassRequest request) {
        // The whole request object is passed through as one argument.
        return ApiServices.getBaseItemService().getMyClassList(request);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<ArrayList<SelectLevelBean>>> loadSelectLevels() {
        return ApiServices.getBaseItemService().getCourseLevelStages();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<MyClassListBean>> loadMyClassesByFilter(String lesson, String levels, int sort) {
        // The filter and sort arguments go to getTopicClassList in the same order.
        return ApiServices.getBaseItemService().getTopicClassList(lesson, levels, sort);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<PreviewResult>> loadClassPreview(int courseType, int startTime, int chineseTeacherAi, int noGlassesType, int assistantSjdAi, String startTimeStr) {
        // Issues the same getPreviewInfo call as CourseApiImpl.loadPreview and
        // PreviewApiImpl.loadPreviewResult, with identical argument order.
        return ApiServices.getBaseItemService().getPreviewInfo(courseType, startTime, chineseTeacherAi, noGlassesType, assistantSjdAi, startTimeStr);
    }
}
