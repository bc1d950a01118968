/*
 * Provider for item view type 1 in MyClassAdapter, which are the cards whose courseStatus is 6. It
 * builds its own holder type so that each recycled card keeps one SwitchAnimatorHelper. convert
 * redraws the whole card on every bind: button visibility and the switch animation, start time,
 * picture, the evaluation or certificate footer, and the three step icons with their connectors.
 * Each button posts the item on the default EventBus after writing a code into the static
 * UserManager.invalidIndex, and fast repeat taps are dropped.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.android.yosemite.utils.SwitchAnimatorHelper;
import com.belrotec.magicears.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyClassYCompliteAdapter extends BaseItemProvider<MyClassListBean.ListDTO> implements LoadMoreModule {

    @Override
    public int getItemViewType() {
        // Must match the type 1 that MyClassAdapter.getItemType gives for courseStatus 6.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_card_complite;
    }

    /**
     * Returning MyClassViewHolder here is what makes the casts in convert valid.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_card_complite, parent, false);
        return new MyClassViewHolder(view);
    }

    public class MyClassViewHolder extends BaseViewHolder{

        public MyClassViewHolder(View view) {
            super(view);
        }
        /**
         * One helper per holder, so the animation state follows the recycled view rather than the
         * data row.
         */
        SwitchAnimatorHelper buttonHelper = new SwitchAnimatorHelper();
    }
    @Override
    public void convert(BaseViewHolder helper, MyClassListBean.ListDTO item) {
        // Mode 3 shows both buttons and starts switching between them after a one-second delay
        // posted to the view.
        if (item.chineseTeacherAi == 3 ){
            helper.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            helper.getView(R.id.btn_look_ai_course).setVisibility(View.VISIBLE);
            helper.getView(R.id.btn_right).postDelayed(() -> {
                ((MyClassViewHolder)helper).buttonHelper.startSwitchAnimation(helper.getView(R.id.btn_look_ai_course),helper.getView(R.id.btn_right));
            },1000);
        }else{
            // Cancels any switching started when this recycled holder showed a mode-3 card.
            helper.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            helper.getView(R.id.btn_look_ai_course).setVisibility(View.GONE);
            ((MyClassViewHolder)helper).buttonHelper.cancelSwitchAnimation(helper.getView(R.id.btn_look_ai_course),helper.getView(R.id.btn_right));
        }
        // Puts the date on the first line, and the Chinese weekday with the time on the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd \n E HH:mm", Locale.SIMPLIFIED_CHINESE);
        String strsTime = simpleDateFormat.format(item.startTime);
        ((TextView) helper.getView(R.id.tv_topic)).setText(item.topic);
        ((TextView) helper.getView(R.id.tv_class_statues)).setText(item.courseStatusDesc);
        ((TextView) helper.getView(R.id.item_class_time)).setText(strsTime);
        Glide.with(getContext()).load(item.picture).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.icon_class_guide_bg).into((ImageView) helper.getView(R.id.iv_img));
        if (item.previewAndReview) {
            helper.getView(R.id.btn_left).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.btn_left).setVisibility(View.GONE);
        }
        // This overrides the btn_right visibility set above, so courseware alone decides whether
        // it shows.
        if (item.courseware) {
            helper.getView(R.id.btn_right).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.btn_right).setVisibility(View.GONE);
        }

        // An evaluation prompt takes priority; the certificate link is shown only after
        // evaluation. Otherwise the footer and its corner marks are hidden.
        if (!item.evaluated) {
            ((TextView) helper.getView(R.id.tv_right_bottom)).setText(R.string.evaluation);
            helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_jiao_top).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_jiao_bottom).setVisibility(View.VISIBLE);
        } else {
            //  点击进入证书
            if (item.certificate) {
                ((TextView) helper.getView(R.id.tv_right_bottom)).setText(R.string.look_qualification);
                helper.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_jiao_top).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_jiao_bottom).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ll_bottom).setVisibility(View.GONE);
                helper.getView(R.id.iv_jiao_top).setVisibility(View.GONE);
                helper.getView(R.id.iv_jiao_bottom).setVisibility(View.GONE);
            }
        }
        // The footer handler is set on every card, but it is only reachable when the footer is
        // visible.
        helper.getView(R.id.ll_bottom).setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()){
                if (!item.evaluated){
                    //去评价
                    UserManager.invalidIndex = 0;
                }else if (item.certificate){
                    // 去证书
                    UserManager.invalidIndex = 1;
                }
            // The post happens even if neither branch ran, leaving invalidIndex at its previous
            // value.
            EventBus.getDefault().post(item);
            }
        });
        // The left button always posts with code 2.
        helper.getView(R.id.btn_left).setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()){
                UserManager.invalidIndex = 2;
                EventBus.getDefault().post(item);
            }
        });
        // Mode 1 posts with code 3; any other value of chineseTeacherAi posts with code 6.
        helper.getView(R.id.btn_right).setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()){
                if (item.chineseTeacherAi == 1){
                    UserManager.invalidIndex = 3;
                    EventBus.getDefault().post(item);
                }else{
                    UserManager.invalidIndex = 6;
                    EventBus.getDefault().post(item);
                }
            }
        });
        // Each step icon is set in both branches, so recycled views never keep the previous card's
        // state.
        if (item.preview) {
            ((ImageView) helper.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_complite);
        } else {
            ((ImageView) helper.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        if (item.review) {
            ((ImageView) helper.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_complite);
        } else {
            ((ImageView) helper.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        if (item.joinClass) {
            ((ImageView) helper.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_complite);
        } else {
            ((ImageView) helper.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        // The left connector turns orange only when both preview and class attendance are done.
        if (item.preview && item.joinClass) {
            helper.getView(R.id.view_left).setBackgroundColor(getContext().getResources().getColor(R.color.color_courseinfo_orange));
        } else {
            helper.getView(R.id.view_left).setBackgroundColor(getContext().getResources().getColor(R.color.gray_e5e5e5));
        }

        // The right connector needs both class attendance and review.
        if (item.joinClass && item.review) {
            helper.getView(R.id.view_right).setBackgroundColor(getContext().getResources().getColor(R.color.color_courseinfo_orange));
        } else {
            helper.getView(R.id.view_right).setBackgroundColor(getContext().getResources().getColor(R.color.gray_e5e5e5));
        }
    }
}
