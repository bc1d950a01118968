/*
 * Callbacks that deliver topic-class data to the UI. The class list arrives as TopicClassBean
 * items, the home list as the DataDTO entries of its bean, and the phase status as the whole bean.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.PhaseStatus;
import com.belrotec.android.yosemite.models.beans.TopicClassBean;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;

import java.util.List;

public interface TopicClassView extends DialogMarker {
    void showTopicClasses(List<TopicClassBean> list);
    void showTopicClassHome(List<TopicClassHomeListBean.DataDTO> list);
    void showPhaseStatus(PhaseStatus result);
    void showTopicError(String message);
}
