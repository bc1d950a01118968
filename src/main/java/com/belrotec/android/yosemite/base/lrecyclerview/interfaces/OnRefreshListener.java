/*
 * Called by LRecyclerView when a pull is released past the header height.
 */
package com.belrotec.android.yosemite.base.lrecyclerview.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
