package com.belrotec.android.yosemite.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException which
 * RecyclerView throws when the data changes between a notify call and the next layout.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayoutManager", "onLayoutChildren : %s", e.getMessage());
        }
    }
}
