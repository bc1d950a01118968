/*
 * Shows a mixed list of month headers, month tests, unopened months, stage tests and two kinds of
 * footer, all taken from one list of StageTestListDTO items. A delegate maps each item's own type
 * to a view type, and each view type has its own layout. Convert then fills that layout by
 * switching on the holder's view type. Two private helpers set visibility, icons, tip text and
 * backgrounds, and clicks on two child views are routed to the adapter's child-click listener.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.models.test.StageListBean;
import com.belrotec.magicears.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TestListAdapter extends BaseDelegateMultiAdapter<StageListBean.StageTestListDTO, BaseViewHolder> {

    public TestListAdapter(List<StageListBean.StageTestListDTO> data) {
        super(data);
        // The item types map to view types as follows: 0, 3, -1 and -2 keep their value, and 1 and
        // 2 both become 1. Any other value becomes view type 2, so an item of type 2 uses the
        // month-test layout, not the stage-test layout.
        setMultiTypeDelegate(new BaseMultiTypeDelegate<StageListBean.StageTestListDTO>() {
            @Override
            public int getItemType(@NotNull List<? extends StageListBean.StageTestListDTO> data, int position) {
                if (data.get(position).getItemType() == 0) {
                    return 0;
                } else if (data.get(position).getItemType() == 1 || data.get(position).getItemType() == 2) {
                    return 1;
                } else if (data.get(position).getItemType() == 3) {
                    return 3;
                } else if (data.get(position).getItemType() == -1) {
                    return -1;
                } else if (data.get(position).getItemType() == -2) {
                    return -2;
                } else {
                    return 2;
                }
            }
        });
        // One layout is registered for each view type the delegate can return.
        getMultiTypeDelegate()
                .addItemType(0, R.layout.item_month_header)
                .addItemType(1, R.layout.item_month_test)
                .addItemType(3, R.layout.item_month_no_open)
                .addItemType(2, R.layout.item_land_stage_test)
                .addItemType(-1, R.layout.footer_stage_test)
                .addItemType(-2, R.layout.footer_month_test);
        // Taps on the next arrow and on the status image go to the adapter's child-click listener,
        // not the item click.
        addChildClickViewIds(R.id.iv_goto_next, R.id.iv_statue);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, StageListBean.StageTestListDTO stageTestListDTO) {
        //拼接年月
        StringBuilder stringBuilder = new StringBuilder();
        // The title is built from the year number followed by the year character and the month
        // number followed by the month character. Only the header and month-test cases display it.
        stringBuilder.append(stageTestListDTO.getYear());
        stringBuilder.append("年");
        stringBuilder.append(stageTestListDTO.getMonth());
        stringBuilder.append("月");
        // View type 3 has no case, so its layout is shown as inflated without any binding.
        switch (baseViewHolder.getItemViewType()) {
            case 0:
                TextView textView = baseViewHolder.getView(R.id.tv_title);
                textView.setText(stringBuilder.toString());
                // With 0, 1 or 2 classes finished, the tip asks for 3, 2 or 1 more. That many of
                // the three icons stay locked, and the others show the book icon.
                if (stageTestListDTO.getFinishClassNumber() == 0) {
                    bindMonthTestView(baseViewHolder, R.mipmap.lookup_upgrade_month_test_background2, "本月再完成<font color='#FFCB00'>3节</font>课  下月<font color='#FFCB00'>1日</font>解锁哦", true, true, true, R.mipmap.icon_month_lock, R.mipmap.icon_month_lock, R.mipmap.icon_month_lock);
                } else if (stageTestListDTO.getFinishClassNumber() == 1) {
                    bindMonthTestView(baseViewHolder, R.mipmap.lookup_upgrade_month_test_background2, "本月再完成<font color='#FFCB00'>2节</font>课  下月<font color='#FFCB00'>1日</font>解锁哦", true, true, true, R.mipmap.icon_month_book, R.mipmap.icon_month_lock, R.mipmap.icon_month_lock);
                } else if (stageTestListDTO.getFinishClassNumber() == 2) {
                    bindMonthTestView(baseViewHolder, R.mipmap.lookup_upgrade_month_test_background2, "本月再完成<font color='#FFCB00'>1节</font>课  下月<font color='#FFCB00'>1日</font>解锁哦", true, true, true, R.mipmap.icon_month_book, R.mipmap.icon_month_book, R.mipmap.icon_month_lock);
                } else {
                    // Any other count, including 3 or more or a negative value, shows the second
                    // background and a plain unlock tip. The first and third icons are hidden, but
                    // their images are still set.
                    bindMonthTestView(baseViewHolder, R.mipmap.lookup_upgrade_month_test_background, "下月1日解锁哦", false, true, false, R.mipmap.icon_month_book, R.mipmap.icon_month_yes, R.mipmap.icon_month_lock);
                }
                break;
            case 1:
                TextView textView1 = baseViewHolder.getView(R.id.tv_title);
                textView1.setText(stringBuilder.toString());
                // Status 0 gives the disabled start image, status 1 gives the highlighted start
                // image, and any other value gives the lookup image on the second background.
                if (stageTestListDTO.getStatus() == 0) {
                    //没有到时间月测
                    bindStageBackground(baseViewHolder, R.id.ll_statue, R.id.iv_statue, R.mipmap.start_month_test_background, R.mipmap.start_stage_test_disable);
                } else if (stageTestListDTO.getStatus() == 1) {
                    //月测准备好开始考试
                    bindStageBackground(baseViewHolder, R.id.ll_statue, R.id.iv_statue, R.mipmap.start_month_test_background, R.mipmap.start_stage_test_highlight);
                } else {
                    //月测已经完成显示查看
                    bindStageBackground(baseViewHolder, R.id.ll_statue, R.id.iv_statue, R.mipmap.start_month_test_background2, R.mipmap.lookup_stage_test_highlight);
                }
                break;
            case -1:
                // The octopus image in either footer is gone once the list holds more than one
                // item, and shown when the footer is the only item.
                baseViewHolder.setGone(R.id.iv_stage_octopus, getData().size() > 1);
                break;
            case 2:
                // The octopus shows only on the row at adapter position 0, and any other position
                // hides it again on rebind.
                if (baseViewHolder.getAdapterPosition() == 0) {
                    baseViewHolder.getView(R.id.iv_octopus).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.iv_octopus).setVisibility(View.GONE);
                }
                baseViewHolder.setText(R.id.tv_stage_title, stageTestListDTO.getName());
                // State 0 selects the start images and any other state selects the lookup images.
                // Within each, type 1 picks the upgrade variant and every other type picks the
                // plain one.
                if (stageTestListDTO.getState().intValue() == 0) {
                    if (stageTestListDTO.getType().intValue() == 1) {
                        bindStageBackground(baseViewHolder, R.id.ll_background, R.id.iv_goto_next, R.mipmap.start_upgrade_stage_test_background, R.mipmap.upgrade_start_stage_test_highlight);
                    } else {
                        bindStageBackground(baseViewHolder, R.id.ll_background, R.id.iv_goto_next, R.mipmap.start_stage_test_background, R.mipmap.start_stage_test_highlight);
                    }
                } else {
                    if (stageTestListDTO.getType().intValue() == 1) {
                        bindStageBackground(baseViewHolder, R.id.ll_background, R.id.iv_goto_next, R.mipmap.lookup_upgrade_stage_test_background, R.mipmap.upgrade_lookup_stage_test_highlight);
                    } else {
                        bindStageBackground(baseViewHolder, R.id.ll_background, R.id.iv_goto_next, R.mipmap.lookup_stage_test_background, R.mipmap.lookup_stage_test_highlight);
                    }
                }
                break;
            case -2:
                baseViewHolder.setGone(R.id.iv_month_octopus, getData().size() > 1);
                break;

        }
    }

    //绑定当时月测页面
    private void bindMonthTestView(BaseViewHolder baseViewHolder, int id, String tips, boolean show1, boolean show2, boolean show3, int icon1, int icon2, int icon3) {
        // Visibility is set before the images, so hidden icons still get their image resources.
        baseViewHolder.setVisible(R.id.iv_icon1, show1);
        baseViewHolder.setVisible(R.id.iv_icon2, show2);
        baseViewHolder.setVisible(R.id.iv_icon3, show3);
        baseViewHolder.setImageResource(R.id.iv_icon1, icon1);
        baseViewHolder.setImageResource(R.id.iv_icon2, icon2);
        baseViewHolder.setImageResource(R.id.iv_icon3, icon3);
        // The tip strings carry font-color tags, so they are parsed as HTML rather than shown
        // literally.
        baseViewHolder.setText(R.id.tv_tips, Html.fromHtml(tips));
        baseViewHolder.setBackgroundResource(R.id.ll_month_bg, id);
    }

    //绑定背景
    private void bindStageBackground(BaseViewHolder baseViewHolder, int res, int background, int id, int src) {
        // The first view id gets the background drawable passed as the third argument, and the
        // second view id gets the image passed last.
        baseViewHolder.setBackgroundResource(res, id);
        baseViewHolder.setImageResource(background, src);
    }
}
