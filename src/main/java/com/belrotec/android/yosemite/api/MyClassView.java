/*
 * Callbacks that deliver the class list, errors and selectable levels to the UI. showSelectLevels
 * also carries an attendOld flag, and showMyClassSession passes the parameters for opening a class
 * session.
 */
package com.belrotec.android.yosemite.api;

import com.belrotec.android.yosemite.base.DialogMarker;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.models.beans.SelectLevelBean;

import java.util.ArrayList;

public interface MyClassView extends DialogMarker {
    void showMyClasses(MyClassListBean result);
    void showMyClassError(String message);
    void showSelectLevels(ArrayList<SelectLevelBean> levels, boolean attendOld);
    void showMyClassSession(int stage, int unit, int lesson, int timeLimit, long beginTime, String courseStr1, String courseStr2, long attendType);
}
