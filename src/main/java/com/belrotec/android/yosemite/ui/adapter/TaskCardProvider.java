/*
 * Binds the task card of a multi-type card list: it drops the first of the card's task beans,
 * shows the rest in a nested vertical list, and picks which of four layouts to show. The choice
 * depends on whether any tasks remain and on the first bean's taskType. A scroll listener on the
 * nested list keeps a bouncing arrow visible until the list reaches its bottom, and records that
 * bottom state in UserManager.initFlag, which the next bind reads to jump to position 3. Taps on
 * the not-next layouts go through showLandDialog, which opens LandWebActivity either directly or
 * after a CounterDialog reports success.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.MainCardListBean;
import com.belrotec.android.yosemite.models.beans.StudyTaskListObjectBean;
import com.belrotec.android.yosemite.trace.TraceHelper;
import com.belrotec.android.yosemite.ui.landdialog.CounterDialog;
import com.belrotec.android.yosemite.ui.webview.LandWebActivity;
import com.belrotec.android.yosemite.utils.ClickUtils;
import com.belrotec.magicears.R;

import java.util.ArrayList;
import java.util.List;

public class TaskCardProvider extends BaseItemProvider<MainCardListBean> {
    /**
     * Reused for every bind: it is cleared and refilled in convert, then handed to a new
     * TaskItemAdapter, so every bound card's adapter holds this same list instance.
     */
    private final List<StudyTaskListObjectBean> taskList = new ArrayList<>();
    /**
     * Read by the scroll listener to decide whether the arrow may show. convert sets it from the
     * fourth remaining task's taskdataX.value, and leaves it as it was when three or fewer tasks
     * remain.
     */
    private boolean arrowShown = false;

    @Override
    public int getLayoutId() {
        return R.layout.item_class_card_task;
    }

    @Override
    public int getItemViewType() {
        // View type 2 ties this provider to cards of that type in the multi-item adapter;
        // TestCardProvider uses 3.
        return 2;
    }

    @Override
    public void convert(BaseViewHolder helper, MainCardListBean data) {
        // Moves the arrow vertically from -10 to 10 pixels over one second and back again,
        // repeating Integer.MAX_VALUE times; the scroll listener restarts this same instance.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -10, 10);
        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatMode(Animation.REVERSE);//模式为反向
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);//无限循环
        RecyclerView rv = helper.findView(R.id.item_task_rview);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        // The listener from an earlier bind is kept as a tag on the RecyclerView; removing it
        // first stops recycled views from collecting listeners that still point at an old holder.
        Object oldListener = rv.getTag(R.id.item_task_rview);
        if (oldListener instanceof RecyclerView.OnScrollListener) {
            rv.removeOnScrollListener((RecyclerView.OnScrollListener) oldListener);
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Recomputed on every scroll event, so the shared flag reflects the last scroll of
                // whichever task card scrolled most recently.
                UserManager.initFlag = ClickUtils.isSlideToBottom(recyclerView);
                if (arrowShown) {
                    if (ClickUtils.isSlideToBottom(recyclerView)) {
                        helper.getView(R.id.iv_bottom_arrow).clearAnimation();
                        helper.getView(R.id.iv_bottom_arrow).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.iv_bottom_arrow).setAnimation(translateAnimation);
                        translateAnimation.start();
                        helper.getView(R.id.iv_bottom_arrow).setVisibility(View.VISIBLE);
                    }
                } else {
                    helper.getView(R.id.iv_bottom_arrow).clearAnimation();
                    helper.getView(R.id.iv_bottom_arrow).setVisibility(View.GONE);
                }
            }
        };
        rv.addOnScrollListener(scrollListener);
        rv.setTag(R.id.item_task_rview, scrollListener);
        // When the last scroll ended at the bottom, rebinding starts the list at position 3
        // instead of the top.
        if (UserManager.initFlag)
            rv.scrollToPosition(3);
        helper.getView(R.id.rl_have_not_next).setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), LandWebActivity.class).putExtra("landGetClass", UserManager.pendingMessage)));
        ((TextView) helper.getView(R.id.tv_title)).setText(data.title);
        // The first bean is left out of the displayed list but is still read below from
        // data.listObjectBeans for taskType and taskDesc, so listObjectBeans must hold at least
        // one element or remove(0) throws.
        taskList.clear();
        taskList.addAll(data.listObjectBeans);
        taskList.remove(0);
        // Example: with beans A to E, A is dropped, leaving B, C, D, E; the arrow is allowed when
        // E, at index 3, has a non-empty taskdataX.value.
        if (taskList.size() > 3) {
            arrowShown = !TextUtils.isEmpty(taskList.get(3).taskdataX.value);
        }
        // Marks only the first task that has a value or a courseId, stored as the string "true";
        // the break stops after that one.
        for (StudyTaskListObjectBean bean : taskList) {
            if (!TextUtils.isEmpty(bean.taskdataX.value) || !TextUtils.isEmpty(bean.taskdataX.courseId)) {
                bean.isArrowShow = "true";
                break;
            }
        }
        rv.setAdapter(new TaskItemAdapter(taskList));
        // With no remaining tasks, the nested list and the small layouts are hidden and a bigger
        // layout takes their place; with tasks, it is the reverse. In both cases taskType 1
        // selects the not-next variant, whose extra icon shows only when the first bean has a
        // taskDesc.
        if (taskList.size() == 0) {
            rv.setVisibility(View.GONE);
            helper.getView(R.id.rl_have_not_next).setVisibility(View.GONE);
            helper.getView(R.id.rl_have_next).setVisibility(View.GONE);
            if (data.listObjectBeans.get(0).taskType == 1) {
                helper.getView(R.id.rl_bigger_have_not_next).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_bigger_have_next).setVisibility(View.GONE);
                if (TextUtils.isEmpty(data.listObjectBeans.get(0).taskDesc)) {
                    helper.getView(R.id.iv_bigger_st).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_bigger_st).setVisibility(View.VISIBLE);
                }
            } else {
                helper.getView(R.id.rl_bigger_have_not_next).setVisibility(View.GONE);
                helper.getView(R.id.rl_bigger_have_next).setVisibility(View.VISIBLE);
            }
        } else {
            rv.setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_bigger_have_not_next).setVisibility(View.GONE);
            helper.getView(R.id.rl_bigger_have_next).setVisibility(View.GONE);
            if (data.listObjectBeans.get(0).taskType == 1) {
                helper.getView(R.id.rl_have_not_next).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_have_next).setVisibility(View.GONE);
                if (TextUtils.isEmpty(data.listObjectBeans.get(0).taskDesc)) {
                    helper.getView(R.id.iv_audition_btn).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_audition_btn).setVisibility(View.VISIBLE);
                }
            } else {
                helper.getView(R.id.rl_have_not_next).setVisibility(View.GONE);
                helper.getView(R.id.rl_have_next).setVisibility(View.VISIBLE);
            }
        }
        helper.getView(R.id.rl_have_not_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLandDialog();
            }
        });

        helper.getView(R.id.rl_bigger_have_not_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLandDialog();
            }
        });
    }

    /**
     * When UserManager.isReservation() is true, the web page opens only after the CounterDialog
     * reports success, and closing the dialog just dismisses it. Otherwise the page opens at once.
     */
    private void showLandDialog() {
        if (UserManager.isReservation()) {
            CounterDialog dialog = new CounterDialog(context);
            dialog.setListener(new CounterDialog.CounterListener() {
                @Override
                public void onSuccess() {
                    openLandWeb();
                }

                @Override
                public void onClose() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            openLandWeb();
        }
    }

    /**
     * Passes UserManager.pendingMessage under the landGetClass extra, then records the button
     * click with TraceHelper once the activity has been started.
     */
    private void openLandWeb() {
        Intent intent = new Intent();
        intent.setClass(getContext(), LandWebActivity.class);
        intent.putExtra("landGetClass", UserManager.pendingMessage);
        getContext().startActivity(intent);
        TraceHelper.getInstance().trackEnglishTaskButtonClick("约课提醒", "任务卡片");
    }
}
