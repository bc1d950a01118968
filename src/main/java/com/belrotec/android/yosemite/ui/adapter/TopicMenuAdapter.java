/*
 * Shows the topic category menu and highlights one entry. The public selectedPosition index marks
 * the chosen category. Each bind compares it with the item's index in the data list, and the match
 * gets the underline, the two decorations and the menu text color. Every other row gets the white
 * text color.
 */
package com.belrotec.android.yosemite.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.beans.TopicClassHomeListBean;
import com.belrotec.magicears.R;

import java.util.List;

public class TopicMenuAdapter extends BaseQuickAdapter<TopicClassHomeListBean.DataDTO, BaseViewHolder> {

    /**
     * A value of 0 preselects the first category. Writing the field directly does not refresh the
     * rows, but the setter does.
     */
    public int selectedPosition = 0;

    /**
     * 选中某个分类
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed so that both the previously selected row and the newly selected
        // row rebind.
        notifyDataSetChanged();
    }

    public TopicMenuAdapter(List<TopicClassHomeListBean.DataDTO> data) {
        super(R.layout.item_topic_menu, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopicClassHomeListBean.DataDTO item) {

        // The item's index is looked up in the current data on each bind and compared with the
        // selected index.
        if(selectedPosition == getItemPosition(item)) {
            helper.setVisible(R.id.bottom_line, true);
            helper.setVisible(R.id.iv_rebitter, true);
            helper.setVisible(R.id.iv_star, true);
            helper.setTextColor(R.id.tv_name,getContext().getResources().getColor(R.color.topic_menu));
        }else {
            helper.setVisible(R.id.bottom_line, false);
            helper.setVisible(R.id.iv_rebitter, false);
            helper.setVisible(R.id.iv_star, false);
            helper.setTextColor(R.id.tv_name,getContext().getResources().getColor(R.color.color_white));
        }
        helper.setText(R.id.tv_name, item.categoryName);
        helper.findView(R.id.tv_name).setSelected(true);

    }

}
