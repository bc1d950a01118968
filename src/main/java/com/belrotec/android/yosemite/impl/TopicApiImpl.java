/*
 * Forwards the topic-class home, my topic classes and phase status requests to the base item
 * service, passing the student and phase ids through unchanged.
 */
package com.belrotec.android.yosemite.impl;

import com.belrotec.android.yosemite.api.TopicClassService;
import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.models.beans.TopicClassListBean;
import com.belrotec.android.yosemite.network.ApiServices;

public class TopicApiImpl implements TopicClassService {
    @Override
    public io.reactivex.Flowable<ApiResponse<TopicClassHomeListBean>> loadTopicClassHome(String studentId) {
        return ApiServices.getBaseItemService().getTopicClassHome(studentId);
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<TopicClassListBean>> loadTopicClasses() {
        return ApiServices.getBaseItemService().getMyTopicClasses();
    }

    @Override
    public io.reactivex.Flowable<ApiResponse<PhaseStatus>> loadPhaseStatus(String phaseId, String studentId) {
        // phaseId comes before studentId, the same order the service expects.
        return ApiServices.getBaseItemService().getPhaseStatus(phaseId, studentId);
    }
}
