/*
 * Smooth scroller that, when scrolling horizontally, stops with the target item aligned to the
 * list's start edge.
 */
package com.belrotec.android.yosemite.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

class SnapScroller extends LinearSmoothScroller {
    SnapScroller(LandMainActivity landMainActivity, Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
