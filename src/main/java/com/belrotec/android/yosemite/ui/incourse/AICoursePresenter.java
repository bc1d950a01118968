/*
 * Presenter typed to AICourseActivity; passes null to the base constructor.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.base.BasePresenter;

public class AICoursePresenter extends BasePresenter<AICourseActivity> {

    protected AICoursePresenter() {
        super(null);
    }
}
