/*
 * Binds a guide card from a MainCardListBean. Glide loads item.picture into iv_img, and topic and
 * desc fill two text views. Pressing btn_left posts the whole item on the default EventBus without
 * setting UserManager.invalidIndex.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.magicears.R;

import org.greenrobot.eventbus.EventBus;

public class GuideCardProvider extends BaseItemProvider<MainCardListBean> {
    @Override
    public void convert(BaseViewHolder holder, MainCardListBean item) {
        Glide.with(getContext()).load(item.picture).into((ImageView) holder.getView(R.id.iv_img));
        ((TextView) holder.getView(R.id.tv_guide_topic)).setText(item.topic);
        ((TextView) holder.getView(R.id.tv_guide_desc)).setText(item.desc);
        // The listener is replaced on every bind so that a recycled row posts the item it now
        // shows.
        holder.getView(R.id.btn_left).setOnClickListener(view -> {
            EventBus.getDefault().post(item);
        });
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_card_guide;
    }
}
