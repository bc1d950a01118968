package com.belrotec.android.yosemite.magicbunny.beans;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the AI course list. type picks the item class when the list is read and the view
 * holder when it is shown (see BaseItemBeanDeserializer).
 */
public class BaseItemBean {
    public static final int TYPE_COURSE     = 1;  // 课程
    public static final int TYPE_WECHAT     = 2;  // 公众号
    public static final int TYPE_PROMOTE    = 3;  // 推广图
    public static final int TYPE_DEMO_CLASS = 4;  // 领取体验课

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //列表条目点击
    public interface BaseItemClickListener {
        void onWechatItemClick(int position);

        void onPromoteItemClick(int position);

        void onCourseItemClick(int position);

        void onDemoItemClick(int position);
    }

    public static class BaseItemViewHolder extends RecyclerView.ViewHolder {
        protected BaseItemClickListener listener;

        public BaseItemViewHolder(@NonNull View itemView, BaseItemClickListener listener) {
            super(itemView);
            this.listener = listener;
        }
    }
}
