/*
 * Renders each study-task bean as a row whose icon, dimming, title text and click action depend on
 * the bean's fields. Each row registers an attach/detach listener that animates the arrow view
 * while the row is in a window. The listener is kept in the row view's tag so the next bind of a
 * recycled row can unregister it first. Tapping the row's click area posts the task bean itself on
 * the default EventBus. Each view holder owns one ScanDrawable that is swapped in as the click
 * area's background when the arrow is flagged.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.beans.StudyTaskListObjectBean;
import com.belrotec.android.yosemite.utils.ScanDrawable;
import com.belrotec.magicears.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskItemAdapter extends BaseQuickAdapter<StudyTaskListObjectBean, TaskItemAdapter.TaskViewHolder> {

    public TaskItemAdapter(List<StudyTaskListObjectBean> data) {
        super(R.layout.item_task, data);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void convert(TaskViewHolder helper, final StudyTaskListObjectBean task) {
        // Views are reused across positions, so the listener left by the previous bind is removed
        // here. Without this, every rebind would stack another listener and start another arrow
        // animation on each attach.
        if (helper.itemView.getTag() != null) {
            helper.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) helper.itemView.getTag());
        }
        // Task types 3, 4 and 5 each get their own icon; every other value, including unknown
        // ones, falls back to the month icon.
        if (task.taskType == 3) {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageResource(R.mipmap.icon_task_item_preview);
        } else if (task.taskType == 4) {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageResource(R.mipmap.icon_task_item_mepreview);
        } else if (task.taskType == 5) {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageResource(R.mipmap.icon_task_item_test);
        } else {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageResource(R.mipmap.icon_task_item_month);
        }

        // Only the exact string "true" counts; null, "TRUE" or any other text takes the
        // plain-background branch and hides the arrow.
        if ("true".equals(task.isArrowShow)) {
            helper.getView(R.id.rl_click).setBackground(helper.scanDrawable);
            helper.scanDrawable.start();
            helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rl_click).setBackgroundResource(R.drawable.btn_radius_25_task);
            helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
        }
        // The listener captures this bind's holder, so it animates the arrow of whichever row the
        // holder currently shows.
        View.OnAttachStateChangeListener onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            private TranslateAnimation animation;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Each attach builds a new animation: the arrow starts 25 px left of its place and
                // slides to 0 over 1000 ms. Reverse mode then slides it back, giving a continuous
                // back-and-forth.
                animation = new TranslateAnimation(-25, 0, 0, 0);
                animation.setDuration(1000);//设置动画持续时间
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Integer.MAX_VALUE);
                helper.getView(R.id.iv_arrow).setAnimation(animation);
                animation.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (animation != null) {
                    animation.cancel();
                }
            }
        };
        helper.itemView.addOnAttachStateChangeListener(onAttachStateChangeListener);
        // The tag is the only reference the adapter keeps to this listener, and the removal at the
        // top of the next bind reads it back.
        helper.itemView.setTag(onAttachStateChangeListener);

        // A task counts as empty only when both value and courseId are null or "". An empty task
        // is dimmed: its image alpha is 125 of 255 and its title alpha is 0.5, and the empty
        // marker replaces the entry marker.
        if (TextUtils.isEmpty(task.taskdataX.value) && TextUtils.isEmpty(task.taskdataX.courseId)) {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageAlpha(125);
            helper.getView(R.id.iv_task_into).setVisibility(View.GONE);
            helper.getView(R.id.iv_task_empty).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_task_title).setAlpha(0.5f);
        } else {
            ((ImageView) helper.getView(R.id.iv_task_img)).setImageAlpha(255);
            helper.getView(R.id.iv_task_into).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_task_empty).setVisibility(View.GONE);
            helper.getView(R.id.tv_task_title).setAlpha(1f);
        }

        String taskTitle = task.taskTitle;
        // Every "..." in the title is replaced with a run of spaces before display.
        if (taskTitle.contains("...")) {
            taskTitle = taskTitle.replace("...", "                 ");
        }
        ((TextView) helper.getView(R.id.tv_task_title)).setText(taskTitle);
        helper.getView(R.id.rl_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is replaced on every bind, so it always posts the bean
                // currently bound to this row.
                EventBus.getDefault().post(task);
            }
        });
    }

    public static class TaskViewHolder extends BaseViewHolder {
        /**
         * Created once per holder and reused on every bind that shows the arrow.
         */
        ScanDrawable scanDrawable;

        public TaskViewHolder(View view) {
            super(view);
            scanDrawable = new ScanDrawable(
                    view.getContext().getResources().getDrawable(R.drawable.btn_radius_25_task),
                    view.getContext().getResources().getDrawable(R.mipmap.icon_task_sm)
            );
        }
    }

}
