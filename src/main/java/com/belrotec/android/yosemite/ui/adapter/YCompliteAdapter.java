/*
 * Binds a finished-class card whose holder is a YCViewHolder carrying its own
 * SwitchAnimatorHelper; onCreateViewHolder builds that holder so the cast in convert succeeds.
 * From chineseTeacherAi, convert decides the right-side buttons and an optional switch animation.
 * It fills the text and cover, then shows btn_left, btn_right and the bottom strip from
 * previewAndReview, courseware, evaluated and certificate. Finally it sets three status icons and
 * two progress bars. Every click writes a code into the static UserManager.invalidIndex before
 * posting the item: 0 or 1 from the bottom strip, 2 from btn_left, and 3 or 6 from btn_right.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.android.yosemite.utils.SwitchAnimatorHelper;
import com.belrotec.magicears.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 已完课
 */
public class YCompliteAdapter extends BaseItemProvider<MainCardListBean> {
    @Override
    public void convert(BaseViewHolder holder, MainCardListBean item) {
        // The cast depends on onCreateViewHolder below. Because the helper lives in the holder,
        // start and cancel act on the same helper instance across rebinds.
        YCViewHolder viewHolder = (YCViewHolder)holder;
        // chineseTeacherAi 3 shows the AI-course button beside btn_right. Other values hide it and
        // cancel any switch left from a previous bind of this holder.
        if(item.chineseTeacherAi==3)
        {
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_look_ai_course).setVisibility(View.VISIBLE);
            // The switch between the two buttons starts 1000 ms later, through btn_right's posted
            // runnable.
            holder.getView(R.id.btn_right).postDelayed(()->{
                viewHolder.buttonHelper.startSwitchAnimation(holder.getView(R.id.btn_look_ai_course),holder.getView(R.id.btn_right));
            },1000);
        }
        else
        {
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_look_ai_course).setVisibility(View.GONE);
            viewHolder.buttonHelper.cancelSwitchAnimation(holder.getView(R.id.btn_look_ai_course),holder.getView(R.id.btn_right));
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd \n E HH:mm", Locale.SIMPLIFIED_CHINESE);
        // Two-line start time: date, then Chinese weekday and HH:mm.
        String startTime = sf.format(item.startTime);
        ((TextView) holder.getView(R.id.tv_topic)).setText(item.topic);
        ((TextView) holder.getView(R.id.tv_class_statues)).setText(item.courseStatusDesc);
        ((TextView) holder.getView(R.id.item_class_time)).setText(startTime);
        Glide.with(getContext()).load(item.picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_class_guide_bg)
                .into((ImageView) holder.getView(R.id.iv_img));
        // btn_left appears only when previewAndReview is true.
        if(item.previewAndReview){
            holder.getView(R.id.btn_left).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.btn_left).setVisibility(View.GONE);
        }
        // This runs after the chineseTeacherAi block, so it sets btn_right's final visibility.
        // With courseware false, btn_right ends GONE even when chineseTeacherAi is 3.
        if(item.courseware){
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.btn_right).setVisibility(View.GONE);
        }

        // Evaluation comes first. An unevaluated class shows the evaluation label; otherwise a
        // certificate shows the qualification label; otherwise the strip and both corner images
        // are hidden.
        if(!item.evaluated){
            ((TextView) holder.getView(R.id.tv_right_bottom)).setText(R.string.evaluation);
            holder.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_jiao_top).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_jiao_bottom).setVisibility(View.VISIBLE);
        }else if(item.certificate){
            ((TextView) holder.getView(R.id.tv_right_bottom)).setText(R.string.look_qualification);
            holder.getView(R.id.ll_bottom).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_jiao_top).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_jiao_bottom).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.ll_bottom).setVisibility(View.GONE);
            holder.getView(R.id.iv_jiao_top).setVisibility(View.GONE);
            holder.getView(R.id.iv_jiao_bottom).setVisibility(View.GONE);
        }
        holder.getView(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Mirrors the label choice: 0 for evaluation, 1 for certificate. When evaluated
                // with no certificate, the strip is hidden and invalidIndex is left unchanged.
                if(!item.evaluated){
                    UserManager.invalidIndex = 0;
                }else if(item.certificate){
                    UserManager.invalidIndex = 1;
                }
                EventBus.getDefault().post(item);
            }
        });
        holder.getView(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 identifies btn_left. There is no fast-click check on this button.
                UserManager.invalidIndex = 2;
                EventBus.getDefault().post(item);
            }
        });
        holder.getView(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only chineseTeacherAi 1 sends 3. Every other value, including 3, which shows the
                // AI button, sends 6.
                if(item.chineseTeacherAi==1){
                    UserManager.invalidIndex = 3;
                    EventBus.getDefault().post(item);
                }else {
                    UserManager.invalidIndex = 6;
                    EventBus.getDefault().post(item);
                }
            }
        });

       if(item.preview){
           ((ImageView) holder.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_complite);
       }else {
           ((ImageView) holder.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_no_complite);
       }

        if(item.review){
            ((ImageView) holder.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_complite);
        }else {
            ((ImageView) holder.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        // Here the class icon follows joinClass, not courseStatus as on the upcoming-class cards.
        if(item.joinClass){
            ((ImageView) holder.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_complite);
        }else {
            ((ImageView) holder.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        // Left bar orange only with preview and joinClass; right bar orange only with joinClass
        // and review.
        if (item.preview && item.joinClass) {
            holder.getView(R.id.view_left).setBackgroundColor(getContext().getResources().getColor(R.color.color_courseinfo_orange));
        } else {
            holder.getView(R.id.view_left).setBackgroundColor(getContext().getResources().getColor(R.color.gray_e5e5e5));
        }

        if (item.joinClass && item.review) {
            holder.getView(R.id.view_right).setBackgroundColor(getContext().getResources().getColor(R.color.color_courseinfo_orange));
        } else {
            holder.getView(R.id.view_right).setBackgroundColor(getContext().getResources().getColor(R.color.gray_e5e5e5));
        }
    }

    @Override
    public int getItemViewType() {
        // Type 1 routes finished-class items to this provider.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_card_complite;
    }

    //持有按钮切换动画的helper
    public static class YCViewHolder extends BaseViewHolder{
        /**
         * One helper per holder keeps each row's animation separate from the others.
         */
        SwitchAnimatorHelper buttonHelper=new SwitchAnimatorHelper();
        public YCViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout that getLayoutId names, using the provider's context field, and
        // wraps it in YCViewHolder. viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_class_card_complite, parent, false);
        return new YCViewHolder(view);
    }
}
