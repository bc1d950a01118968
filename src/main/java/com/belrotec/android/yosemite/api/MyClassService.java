/*
 * Declares loads for the user's class list, the selectable levels and a class preview, all as
 * Flowables of ApiResponse. The class list can be requested in two ways: with a MyClassRequest
 * object, or with a course-name filter, a study-state filter and a page number.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.MyClassRequest;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;
import com.belrotec.android.yosemite.models.preview.PreviewResult;

import java.util.ArrayList;

import io.reactivex.Flowable;

public interface MyClassService {

    Flowable<ApiResponse<MyClassListBean>> loadMyClassesByRequest(MyClassRequest request);

    Flowable<ApiResponse<MyClassListBean>> loadMyClassesByFilter(String courseNameFilter, String studyStateFilter, int page);
    Flowable<ApiResponse<ArrayList<SelectLevelBean>>> loadSelectLevels();
    Flowable<ApiResponse<PreviewResult>> loadClassPreview(int stage, int unit, int lesson, int part, int subject, String filename);

}
