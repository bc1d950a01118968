/*
 * Binds each outline string as is into the text view of item_outline_right.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.magicears.R;

import java.util.List;

public class OutlineRightAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public OutlineRightAdapter(List<String> data) {
        super(R.layout.item_outline_right, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ((TextView) holder.getView(R.id.text)).setText(item);
    }
}
