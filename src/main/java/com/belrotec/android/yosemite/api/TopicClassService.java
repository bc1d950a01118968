package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.models.ApiResponse;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.android.yosemite.models.beans.TopicClassListBean;

import io.reactivex.e_2;

/**
 * The topic list takes no arguments. The home list and phase status are both scoped by a tag
 * string, and phase status also by subtype.
 */
public interface TopicClassService {
    e_2<ApiResponse<TopicClassListBean>> loadTopicClasses();
    e_2<ApiResponse<TopicClassHomeListBean>> loadTopicClassHome(String tag);
    e_2<ApiResponse<PhaseStatus>> loadPhaseStatus(String tag, String subtype);

}
