/*
 * Binds topic-course rows: a category icon, a status tag with a matching action button, the name,
 * a class count and a list of suitable levels. The category name chooses which one of four type
 * icons is visible. The status type and course record choose the tag background, the tag text, and
 * the button text and background. The right-hand button's clicks go to the adapter's child-click
 * listener. The separate getStatusTexts returns the tag and button texts for a status without
 * touching any view.
 */
package com.belrotec.android.yosemite.ui.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.base.customview.CustomBtn;
import com.belrotec.android.yosemite.models.beans.TopicClassBean;
import com.belrotec.magicears.R;

import java.util.List;

public class TopicClassAdapter extends BaseQuickAdapter<TopicClassBean, BaseViewHolder> {

    public TopicClassAdapter(List<TopicClassBean> data) {
        super(R.layout.item_topic_class1, data);
        // Taps on the right-hand button are reported through the adapter's child-click listener.
        addChildClickViewIds(R.id.btn_right);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, TopicClassBean item) {
        // Only the first comparison ignores case, so "steam" matches it; the other three names
        // must match exactly. An unmatched name hides all four icons.
        if (item.getCategoryName().toUpperCase().equals("STEAM")) {
            setTypeIconVisibility(helper, true, false, false, false);
        } else if (item.getCategoryName().equals("高频词汇")) {
            setTypeIconVisibility(helper, false, true, false, false);
        } else if (item.getCategoryName().equals("自然拼读")) {
            setTypeIconVisibility(helper, false, false, true, false);
        } else if (item.getCategoryName().equals("口语拓展")) {
            setTypeIconVisibility(helper, false, false, false, true);
        } else {
            setTypeIconVisibility(helper, false, false, false, false);
        }
        // Status types 1 to 4 each get a fixed tag, button text and colors. Any other type shows
        // the gray ended tag, and the course record then decides the button.
        if (item.getCoursewareSpStatus().getSpecialSpType() == 2) {
            bindStatusButton(helper, R.drawable.btn_radius_14_red, "可预约", "去约课", R.drawable.btn_radius_50_red);
        } else if (item.getCoursewareSpStatus().getSpecialSpType() == 1) {
            bindStatusButton(helper, R.drawable.btn_radius_14_blue, "已约课", "查看课程", R.drawable.btn_radius_50_blue);
        } else if (item.getCoursewareSpStatus().getSpecialSpType() == 4) {
            bindStatusButton(helper, R.drawable.btn_radius_14_orange, "已完课", "查看课程", R.drawable.btn_radius_50_blue);
        } else if (item.getCoursewareSpStatus().getSpecialSpType() == 3) {
            bindStatusButton(helper, R.drawable.btn_radius_14_purple, "不匹配", "联系老师", R.drawable.btn_radius_50_purple);
        } else {
            // A course record of 0 makes the button say ended too; any other value offers to view
            // the course.
            if (item.getCoursewareSpStatus().getCourseRecord() == 0) {
                bindStatusButton(helper, R.drawable.btn_radius_14_gray, "已结束", "已结束", R.drawable.btn_radius_50_gary);
            } else {
                bindStatusButton(helper, R.drawable.btn_radius_14_gray, "已结束", "查看课程", R.drawable.btn_radius_50_blue);
            }
        }

        helper.setText(R.id.item_topic_name, item.getZnName());
        helper.findView(R.id.item_topic_name).setSelected(true);
        helper.setText(R.id.item_all_class, "含" + item.getClassCount() + "节课");
        // The level list ["level1","level2"] builds "level1,level2,". Removing every "level" gives
        // "1,2,", and prefixing one "level" gives "level1,2,". Trimming the last character then
        // leaves "level1,2".
        StringBuilder refLevelBuilder = new StringBuilder();
        for (String s : item.getRecommendLevel()) {
            refLevelBuilder.append(s);
            refLevelBuilder.append(",");
        }
        String levels = "level" + refLevelBuilder.toString().replaceAll("level", "");
        // An empty level list leaves the builder empty, so the shown level text is "" rather than
        // "level" with its last character cut.
        String realLevels = refLevelBuilder.length() == 0 ? "" : levels.substring(0, levels.length() - 1);
        ((TextView) helper.findView(R.id.item_topic_level)).setText(Html.fromHtml("适合级别<font color='#FF5052'>" + realLevels + "</font>"));
    }

    @SuppressLint("SetTextI18n")
    private void setTypeIconVisibility(BaseViewHolder helper, boolean isGear, boolean isBook, boolean isLetter, boolean isFreeTalk) {
        helper.setVisible(R.id.iv_gear, isGear);
        helper.setVisible(R.id.iv_book, isBook);
        helper.setVisible(R.id.iv_letter, isLetter);
        helper.setVisible(R.id.iv_free_talk, isFreeTalk);
    }

    @SuppressLint("ResourceAsColor")
    private void bindStatusButton(BaseViewHolder baseViewHolder, @DrawableRes int bg, String tips, String btnTest, @DrawableRes int btnBg) {
        baseViewHolder.setBackgroundResource(R.id.iv_tips, bg);
        baseViewHolder.setText(R.id.tv_tips, tips);
        ((CustomBtn) baseViewHolder.findView(R.id.btn_right)).setText(btnTest);
        // The button background drawable is loaded through the application context, not the
        // adapter's context.
        baseViewHolder.findView(R.id.btn_right).setBackground(BelrotecApplication.getAppContext().getResources().getDrawable
                (btnBg));
    }

    /**
     * Returns a two-element array: index 0 is the tag text and index 1 is the button text.
     */
    public String[] getStatusTexts(int specialSpType, int courseRecord) {
        String[] statusTexts = new String[2];

        switch (specialSpType) {
            case 1:
                statusTexts[0] = "已约课";
                statusTexts[1] = "查看课程";
                break;
            case 2:
                statusTexts[0] = "可预约";
                statusTexts[1] = "去约课";
                break;
            case 3:
                statusTexts[0] = "不匹配";
                statusTexts[1] = "联系老师";
                break;
            case 4:
                statusTexts[0] = "已完课";
                statusTexts[1] = "查看课程";
                break;
            // Only type 5 consults courseRecord here. Every other unknown type takes the default,
            // which offers to view the course whatever the record is.
            case 5:
                if (courseRecord == 0) {
                    statusTexts[0] = "已结束";
                    statusTexts[1] = "已结束";
                } else {
                    statusTexts[0] = "已结束";
                    statusTexts[1] = "查看课程";
                }
                break;
            default:
                statusTexts[0] = "已结束";
                statusTexts[1] = "查看课程";
                break;
        }

        return statusTexts;
    }


}
