package com.belrotec.android.yosemite.base.lrecyclerview.interfaces;

import android.view.View;

/**
 * position counts the wrapped adapter's items only, without the header rows.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
