/*
 * Callbacks that deliver Chinese AI list items, an error message, or AiLevelBean level data to the
 * UI.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.AiLevelBean;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;

import java.util.List;

public interface ChineseAiView extends DialogMarker {
    void showChineseDataList(List<DataDtoBean> dataList);

    void showChineseError(String message);

    void showChineseAiLevels(AiLevelBean aiLevels);
}
