/*
 * A card view for one course entry whose appearance is set by three setters that rewrite shared
 * child views. bindCourseInfo picks the background, title, detail text and icons from the class
 * state. setReviewState switches the card to an enabled or disabled review look. setPracticeCount
 * shows or hides a preview count with a hook icon. Because these setters touch overlapping views
 * such as detailView, hookView and arrowView, the last call decides their final state.
 */
package com.belrotec.android.yosemite.magicears;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.magicears.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MainCourseInfoCardView extends ConstraintLayout {

    private ConstraintLayout bgLayout, twoLineFrame;
    private TextView titleView, detailView, reviewText;
    private ImageView arrowView,hookView, statusView;

    public MainCourseInfoCardView(Context context) {
        super(context);
        bindViews(context);
    }

    public MainCourseInfoCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }

    /**
     * Inflates the layout into this view and caches the children that every setter depends on,
     * which is why both constructors call it.
     */
    private void bindViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_maincourseinfo_cardview, this, true);
        bgLayout = findViewById(R.id.bg_layout);
        twoLineFrame = findViewById(R.id.twoLine_frame);
        titleView = findViewById(R.id.title_textview);
        arrowView = findViewById(R.id.arrow_imageview);
        detailView = findViewById(R.id.detail_textview);
        reviewText = findViewById(R.id.review_text);
        hookView = findViewById(R.id.hook_imageview);
        statusView = findViewById(R.id.status_imageview);
    }

    /**
     * A positive count shows the formatted text and the hook icon. Zero or a negative count hides
     * both but keeps their space, because INVISIBLE is used rather than GONE, so nothing shifts.
     */
    public void setPracticeCount(int taskCount) {
        if (taskCount > 0) {
            detailView.setText(String.format("已预习 %d 次", taskCount));
            detailView.setVisibility(VISIBLE);
            hookView.setVisibility(VISIBLE);
        } else {
            detailView.setVisibility(INVISIBLE);
            hookView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Enabled: white background, review title, two-line block shown, count and hook shown only
     * when reviewCount is above 0, and arrow visible. Disabled: gray background, the single review
     * text replaces the two-line block, arrow and hook are hidden, reviewCount is ignored, and
     * titleView keeps its previous text.
     */
    public void setReviewState(boolean isFunctional, int reviewCount) {
        if (isFunctional) {
            titleView.setText("复习");
            bgLayout.setBackgroundResource(R.drawable.whitefill_radius_20);
            twoLineFrame.setVisibility(VISIBLE);
            reviewText.setVisibility(INVISIBLE);
            if(reviewCount > 0){
                detailView.setText(String.format("已复习 %d 次", reviewCount));
                detailView.setVisibility(VISIBLE);
                hookView.setVisibility(VISIBLE);
            }else{
                detailView.setVisibility(INVISIBLE);
                hookView.setVisibility(INVISIBLE);
            }
            arrowView.setVisibility(VISIBLE);
            statusView.setImageResource(R.mipmap.mcourseinfo_review);
        } else {
            bgLayout.setBackgroundResource(R.drawable.grayfill_radius_20);
            twoLineFrame.setVisibility(INVISIBLE);
            reviewText.setVisibility(VISIBLE);
            arrowView.setVisibility(INVISIBLE);
            hookView.setVisibility(INVISIBLE);
            statusView.setImageResource(R.mipmap.mcourseinfo_reviewdisable);
        }
    }

    /**
     * The start time is formatted as month, day, weekday and hours:minutes in Simplified Chinese
     * on every call, though only states 1 and 4 display it. Any state other than 1 to 4 leaves
     * every view as it was.
     */
    public void bindCourseInfo(MainCourseInfo courseInfo) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 E HH:mm", Locale.SIMPLIFIED_CHINESE);
        String dateText = dateFormat.format(courseInfo.getStart_time());
        switch (courseInfo.getClass_state()) {
            case 1:
                bgLayout.setBackgroundResource(R.drawable.grayfill_radius_20);
                titleView.setText("上课时间");
                titleView.setTextColor(getResources().getColor(R.color.color_egray));
                detailView.setText(dateText);
                detailView.setVisibility(VISIBLE);
                detailView.setTextColor(getResources().getColor(R.color.color_courseinfo_detail));
                arrowView.setVisibility(INVISIBLE);
                hookView.setVisibility(INVISIBLE);
                statusView.setImageResource(R.mipmap.mcourseinfo_onclass);
                break;
            case 2:
            case 3:
                bgLayout.setBackgroundResource(R.drawable.orangefill_radius_20);
                titleView.setText("进入教室");
                titleView.setTextColor(getResources().getColor(R.color.color_white));
                detailView.setVisibility(INVISIBLE);
                hookView.setVisibility(INVISIBLE);
                statusView.setImageResource(R.mipmap.mcourseinfo_inclass);
                // Only this branch sets the arrow image, so setReviewState shows whichever arrow
                // image was last set.
                arrowView.setImageResource(R.mipmap.mcourseinfo_arrowwhite);
                arrowView.setVisibility(VISIBLE);
                break;
            case 4:
                // A no-show class gets the same gray start-time card as state 1, not the attended
                // card.
                if(courseInfo.isNo_show()){
                    bgLayout.setBackgroundResource(R.drawable.grayfill_radius_20);
                    titleView.setText("上课时间");
                    titleView.setTextColor(getResources().getColor(R.color.color_egray));
                    detailView.setText(dateText);
                    detailView.setVisibility(VISIBLE);
                    detailView.setTextColor(getResources().getColor(R.color.color_courseinfo_detail));
                    arrowView.setVisibility(INVISIBLE);
                    hookView.setVisibility(INVISIBLE);
                    statusView.setImageResource(R.mipmap.mcourseinfo_onclass);
                }else{
                    titleView.setText("已上课");
                    titleView.setTextColor(getResources().getColor(R.color.color_text_enable));
                    bgLayout.setBackgroundResource(R.drawable.whitefill_radius_20);
                    detailView.setVisibility(INVISIBLE);
                    arrowView.setVisibility(INVISIBLE);
                    hookView.setVisibility(VISIBLE);
                    statusView.setImageResource(R.mipmap.mcourseinfo_outclass);
                }
                break;
            default:
                break;
        }
    }

}
