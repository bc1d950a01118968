/*
 * Callbacks that receive the inner item lists of the stage and month responses rather than the
 * whole beans, plus an error message hook.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.MonthListBean;
import com.belrotec.android.yosemite.models.test.StageListBean;

import java.util.List;

public interface StageMonthView extends DialogMarker {
    void showStages(List<StageListBean.StageTestListDTO> stages);

    void showMonths(List<MonthListBean.ListDTO> yearMonths);

    void showStageMonthError(String message);
}
