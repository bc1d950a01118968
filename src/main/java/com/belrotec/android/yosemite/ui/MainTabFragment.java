/*
 * Base class for the main tab fragments that turns off BaseFragment's slide animation.
 */
package com.belrotec.android.yosemite.ui;

import com.belrotec.android.yosemite.base.BaseFragment;

public class MainTabFragment extends BaseFragment {

    @Override
    protected boolean hasSlideAnimation() {
        return false;
    }
}
