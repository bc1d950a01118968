/*
 * Declares the topic-class loads: the full topic-class list, a home list filtered by tag, and the
 * phase status for a tag and subtype pair, each as a Flowable of ApiResponse.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.models.beans.TopicClassListBean;

import io.reactivex.Flowable;

public interface TopicClassService {
    Flowable<ApiResponse<TopicClassListBean>> loadTopicClasses();
    Flowable<ApiResponse<TopicClassHomeListBean>> loadTopicClassHome(String tag);
    Flowable<ApiResponse<PhaseStatus>> loadPhaseStatus(String tag, String subtype);

}
