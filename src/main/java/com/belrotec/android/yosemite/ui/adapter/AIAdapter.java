/*
 * Binds DataDtoBean course cards in one of two looks, chosen once by mode. Mode 0 shows a
 * level/stage/unit/lesson title and reads status. Any other mode shows courseLabel and reads
 * courseStatus. Every tapped button posts the item on the default EventBus, with fast repeat taps
 * dropped by ClickUtils.isFastClick. The finish and study buttons first write a code into the
 * static UserManager.invalidIndex, while the left button posts the item as is. Each bind resets
 * the visibility, listener and background of the status button, because recycled views keep
 * whatever the previous card set.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.DataDtoBean;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.magicears.R;

import org.greenrobot.eventbus.EventBus;

/**
 * LoadMoreModule lets the BaseQuickAdapter library attach its paging load-more support to this
 * list.
 */
public class AIAdapter extends BaseQuickAdapter<DataDtoBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * 0 selects the leveled layout; any other value selects the label layout.
     */
    private int mode =0;
    /**
     * Only changes the badge's tilt angle.
     */
    private boolean mirrored = false;

    public AIAdapter(int mode,boolean mirrored) {
        super(R.layout.item_ai_course_card);
        this.mode = mode;
        this.mirrored = mirrored;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataDtoBean item) {

        if (mode == 0){
            helper.getView(R.id.btn_left_item_ai_course).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_ai_english).setVisibility(View.GONE);
            helper.getView(R.id.iv_radish_statue2_item_ai_course_en).setVisibility(View.GONE);
            helper.getView(R.id.iv_radish_statue2_item_ai_course).setVisibility(View.VISIBLE);
            // Tilts the badge 3 degrees when mirrored and -5 degrees otherwise.
            if (mirrored) {
                helper.getView(R.id.iv_radish_statue2_item_ai_course).setRotation(3);
            }else{
                helper.getView(R.id.iv_radish_statue2_item_ai_course).setRotation(-5);
            }
            // Loads a fixed badge image, cached on disk, into the badge that stays visible in this
            // mode.
            Glide.with(getContext()).load(R.mipmap.ic_jiaobiao_ai).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_zhanwei_zn).into((ImageView) helper.getView(R.id.iv_radish_statue2_item_ai_course));
            // For level 2, stage 1, unit 3 and lesson 4, this yields "  L2-S1-U3-Lesson4  ",
            // padded by two spaces on each side.
            String title = new StringBuffer()
                    .append("  ")
                    .append("L").append(item.level)
                    .append("-")
                    .append("S").append(item.stage)
                    .append("-")
                    .append("U").append(item.unit)
                    .append("-")
                    .append("Lesson").append(item.lesson)
                    .append("  ").toString();
            ((TextView)helper.getView(R.id.tv_context_level_course)).setText(title);
            // Only status 1 gets a live button; every other status is drawn as disabled.
            if (item.status == 1){
                // Sets invalidIndex to 2 before posting so that both values are in place together.
                helper.getView(R.id.btn_look_ai_course).setOnClickListener(v -> {
                    if (!ClickUtils.isFastClick()){
                        UserManager.invalidIndex = 2;
                        EventBus.getDefault().post(item);
                    }
                });
                helper.getView(R.id.btn_look_ai_course).setBackgroundResource(R.drawable.btn_radius_50_red);
                ((TextView)helper.getView(R.id.tv_class_statues_item_ai_course)).setText("已完课");
            }else{
                // Clearing the listener stops a recycled view from keeping the click of a finished
                // card.
                helper.getView(R.id.btn_look_ai_course).setOnClickListener(null);
                helper.getView(R.id.btn_look_ai_course).setBackgroundResource(R.drawable.btn_radius_30disable);
                ((TextView)helper.getView(R.id.tv_class_statues_item_ai_course)).setText("未完课");
            }
        }else{
            ((TextView)helper.getView(R.id.tv_context_level_course)).setText("  "+item.courseLabel+"  ");
            // Swaps in the label layout and the second badge, hiding the leveled parts.
            helper.getView(R.id.btn_left_item_ai_course).setVisibility(View.GONE);
            helper.getView(R.id.rl_ai_english).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_radish_statue2_item_ai_course_en).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_radish_statue2_item_ai_course).setVisibility(View.GONE);
            if (mirrored) {
                helper.getView(R.id.iv_radish_statue2_item_ai_course).setRotation(5);
            }else{

                helper.getView(R.id.iv_radish_statue2_item_ai_course).setRotation(-5);
            }
            // The badge image is loaded into the second badge view, the one shown in this mode.
            Glide.with(getContext()).load(R.mipmap.ic_jiaobiao_en).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_zhanwei_en).into((ImageView) helper.getView(R.id.iv_radish_statue2_item_ai_course_en));
            // This mode reads courseStatus, not status, to decide whether the button is live.
            if (item.courseStatus == 1){
                helper.getView(R.id.btn_look_ai_course).setOnClickListener(v -> {
                    if (!ClickUtils.isFastClick()){
                        UserManager.invalidIndex = 2;
                        EventBus.getDefault().post(item);
                    }
                });
                helper.getView(R.id.btn_look_ai_course).setBackgroundResource(R.drawable.btn_radius_50_red);
                ((TextView)helper.getView(R.id.tv_class_statues_item_ai_course)).setText("已完课");
            }else{
                helper.getView(R.id.btn_look_ai_course).setOnClickListener(null);
                helper.getView(R.id.btn_look_ai_course).setBackgroundResource(R.drawable.btn_radius_30disable);
                ((TextView)helper.getView(R.id.tv_class_statues_item_ai_course)).setText("未完课");
            }
        }
        // Posts without writing invalidIndex, so it carries whatever value an earlier click left
        // there.
        helper.getView(R.id.btn_left_item_ai_course).setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()){
                EventBus.getDefault().post(item);
            }
        });
        // The study button marks the post with code 5.
        helper.getView(R.id.btn_goto_study).setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()){
                UserManager.invalidIndex = 5;
                EventBus.getDefault().post(item);
            }
        });
        // The card picture comes from the item's own URL, with a placeholder shown until it loads.
        Glide.with(getContext()).load(item.picture).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.icon_class_guide_bg).into((ImageView) helper.getView(R.id.iv_img_item_ai_course));
        ((TextView)helper.getView(R.id.tv_topic_item_ai_course)).setText(item.topic);
    }

}
