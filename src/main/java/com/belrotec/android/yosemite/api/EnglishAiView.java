/*
 * Callbacks for English AI screens: a selection given by stage, unit, test type and test id, a
 * data list, or an error message.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;

import java.util.List;

public interface EnglishAiView extends DialogMarker {
    void showEnglishSelection(int stageId, int unitId, int testType, int testId);

    void showEnglishDataList(List<DataDtoBean> dataList);

    void showEnglishError(String message);
}
