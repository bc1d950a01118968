/*
 * Binds the placement-test card. It loads data.picture with Glide, fills the topic, title and
 * description text, and labels and wires the left button from data.type. Type 0 shows the
 * start-test label and any other value the view-report label. Either way, the button opens
 * RatingTestActivity with data.url under key_web_url and records the click.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.webview.RatingTestActivity;
import com.belrotec.magicears.R;

public class TestCardProvider extends BaseItemProvider<MainCardListBean> {
    @Override
    public int getLayoutId() {
        return R.layout.item_class_card_test;
    }

    @Override
    public int getItemViewType() {
        // View type 3 selects this provider in the multi-item adapter.
        return 3;
    }

    @Override
    public void convert(BaseViewHolder helper, MainCardListBean data) {
        Glide.with(getContext()).load(data.picture).into((ImageView) helper.getView(R.id.iv_img));
        ((TextView) helper.getView(R.id.tv_test_topic)).setText(data.topic);
        ((TextView) helper.getView(R.id.tv_test_title)).setText(data.title);
        ((TextView) helper.getView(R.id.tv_test_tips)).setText(data.desc);
        helper.getView(R.id.btn_left).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RatingTestActivity.class);
            intent.putExtra("key_web_url", data.url);
            getContext().startActivity(intent);
            // The tracked label uses the same type == 0 test as the button text set below, so the
            // label and the visible text stay in step.
            TraceHelper.getInstance().trackEnglishLevelTestButtonClick(data.type == 0 ? "开始测评" : "查看报告", "定级测试卡片");
        });
        if (data.type == 0) {
            ((TextView) helper.getView(R.id.btn_left)).setText(getContext().getString(R.string.start_test));
        } else {
            ((TextView) helper.getView(R.id.btn_left)).setText(getContext().getString(R.string.look_report));
        }
    }
}
