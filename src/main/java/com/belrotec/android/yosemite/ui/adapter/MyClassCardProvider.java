/*
 * Binds one class card in the user's own course list from a MyClassListBean.ListDTO, with the same
 * layout, view type and display rules as the main-list class card. convert sets the status icons
 * and the countdown or in-class banner, then the title, start time and cover. It then sets button
 * visibility and btn_left's enabled state, and colours the two progress bars. Each button handler
 * first asks ClickUtils.isFastClick and returns early when it is true. Otherwise it writes 4 or 5
 * into the static UserManager.invalidIndex and posts the item on the default EventBus.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MyClassListBean;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.android.yosemite.utils.DateUtils;
import com.belrotec.magicears.R;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * @Description: 我的课程列表内的显示的item adapter
 */
public class MyClassCardProvider extends BaseItemProvider<MyClassListBean.ListDTO> implements LoadMoreModule {
    @Override
    public void convert(BaseViewHolder holder, MyClassListBean.ListDTO item) {
        //================ 课程状态 ==========================//
        if (item.preview) {
            ((ImageView) holder.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_complite);
        } else {
            ((ImageView) holder.getView(R.id.iv_icon_preview)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        if (item.review) {
            ((ImageView) holder.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_complite);
        } else {
            ((ImageView) holder.getView(R.id.iv_icon_mepreview)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        // Countdown for status 3, in-class banner for 5, and plain courseStatusDesc text for
        // everything else. ll_classing and ll_normal are always set as a pair so a recycled row
        // never shows both.
        if (item.courseStatus == 3) {//倒计时
            holder.getView(R.id.ll_classing).setVisibility(View.GONE);
            holder.getView(R.id.ll_normal).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_no_complite);
            // Integer division by 1000 before formatting: 125000 becomes 125, and 999 becomes 0.
            long mil = item.differTime / 1000;
            String time = "倒计时：\n" + DateUtils.formatDuration(mil);
            ((TextView) holder.getView(R.id.tv_normal)).setText(time);

        } else if (item.courseStatus == 5) {//上课中
            holder.getView(R.id.ll_classing).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_normal).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.tv_classing)).setText(item.courseStatusDesc);
            ((ImageView) holder.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_classing);
        } else {
            holder.getView(R.id.ll_classing).setVisibility(View.GONE);
            holder.getView(R.id.ll_normal).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_normal)).setText(item.courseStatusDesc);
            ((ImageView) holder.getView(R.id.iv_icon_class)).setImageResource(R.mipmap.icon_statue_no_complite);
        }

        //================ 课程内容 ==========================//
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd \n E HH:mm", Locale.SIMPLIFIED_CHINESE);
        // Gives the date on one line and the Chinese weekday with HH:mm on the next. A new
        // formatter is built on every bind.
        String startTime = sf.format(item.startTime);
        ((TextView) holder.getView(R.id.item_class_title)).setText(item.topic);
        ((TextView) holder.getView(R.id.item_class_time)).setText(startTime);
        // The placeholder covers the image while Glide loads. The ALL disk strategy stores both
        // original and resized copies.
        Glide.with(getContext()).load(item.picture)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_class_guide_bg)
                .into((ImageView) holder.getView(R.id.iv_img));

        //==================  课程状态按钮 ====================//
        if (item.courseType != 0 && item.courseType != 12) {
            // Any courseType other than 0 or 12 takes this branch before status is checked,
            // leaving btn_right as the only button.
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_left).setVisibility(View.GONE);
        } else if (item.courseStatus == 4) {
            // Status 4 shows both buttons with an enabled preview label on btn_left. Enabling is
            // repeated because the row may last have held a status-1 item.
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_left).setVisibility(View.VISIBLE);
            ((CustomBtn) holder.getView(R.id.btn_left)).setText("去预习");
            holder.getView(R.id.btn_left).setClickable(true);
            holder.getView(R.id.btn_left).setEnabled(true);
        } else if (item.courseStatus == 5) {//上课中
            // In class, with courseType 0 or 12, only btn_right remains.
            holder.getView(R.id.btn_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.btn_left).setVisibility(View.GONE);
        } else {
            // Status 1 disables btn_left under a booked label and hides btn_right. All other
            // statuses show an enabled preview btn_left.
            if (item.courseStatus == 1) {//已预约
                holder.getView(R.id.btn_right).setVisibility(View.GONE);
                holder.getView(R.id.btn_left).setVisibility(View.VISIBLE);
                ((CustomBtn) holder.getView(R.id.btn_left)).setText("已预约");
                holder.getView(R.id.btn_left).setClickable(false);
                holder.getView(R.id.btn_left).setEnabled(false);
            } else {
                holder.getView(R.id.btn_right).setVisibility(View.GONE);
                holder.getView(R.id.btn_left).setVisibility(View.VISIBLE);
                ((CustomBtn) holder.getView(R.id.btn_left)).setText("去预习");
                holder.getView(R.id.btn_left).setClickable(true);
                holder.getView(R.id.btn_left).setEnabled(true);
            }
        }
        // Left bar orange requires preview plus joinClass; right bar orange requires joinClass
        // plus review. Otherwise each is gray.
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

        holder.getView(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isFastClick reports true, nothing is written or posted for this tap.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Written before post so that a subscriber handling this item sees 4 for the left
                // button.
                UserManager.invalidIndex = 4;
                EventBus.getDefault().post(item);
            }
        });

        holder.getView(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same early return as the left button.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // 5 identifies the right button.
                UserManager.invalidIndex = 5;
                EventBus.getDefault().post(item);
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Same type and layout as MainClassCardProvider.
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_class_card;
    }
}
