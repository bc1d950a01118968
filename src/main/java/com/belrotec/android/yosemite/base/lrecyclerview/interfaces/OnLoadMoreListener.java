/*
 * Called by LRecyclerView when an idle scroll shows the last row.
 */
package com.belrotec.android.yosemite.base.lrecyclerview.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
