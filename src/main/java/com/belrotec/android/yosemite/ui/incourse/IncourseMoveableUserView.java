/*
 * Fixed user view plus a video container. setVideoView moves a video View into the container,
 * first detaching it from any previous parent. updateUserInfo also hides the container when the
 * user's video is off. A current and a future IncourseRect are stored for whoever positions the
 * view; this class only holds them.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrotec.android.yosemite.models.beans.IncourseRect;
import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;
import com.belrotec.magicears.R;

/**
 * 可移动的视频画布：装着用户的视频（声网或摄像头的 View），由 IncourseUserController 移动位置。
 */
public class IncourseMoveableUserView extends IncourseFixedUserView {
    private FrameLayout videoContainer;
    private View videoView;
    private IncourseRect currentRect;
    private IncourseRect futureRect;

    public IncourseMoveableUserView(Context context) {
        super(context, R.layout.incourse_moveableuserview);
        videoContainer = findViewById(R.id.videoContainer);
    }

    public View getVideoView() {
        return videoView;
    }

    public void setVideoView(View view) {
        // The container is emptied even when the new view is null, which is how reset removes the
        // video.
        videoContainer.removeAllViews();
        videoView = view;
        if (view != null) {
            // A View can have only one parent, and adding one that is still attached elsewhere
            // throws IllegalStateException, so it is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            videoContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // 移除视频，等待重新设置
    public void reset() {
        setVideoView(null);
    }

    public IncourseRect getCurrentRect() {
        return currentRect;
    }

    public void setCurrentRect(IncourseRect currentRect) {
        this.currentRect = currentRect;
    }

    public IncourseRect getFutureRect() {
        return futureRect;
    }

    public void setFutureRect(IncourseRect futureRect) {
        this.futureRect = futureRect;
    }

    @Override
    public void updateUserInfo(IncourseUserInfoBean userInfo) {
        super.updateUserInfo(userInfo);
        // INVISIBLE keeps the container's size, so turning video on or off does not move the
        // surrounding layout.
        videoContainer.setVisibility(userInfo.isVideoEnable() ? View.VISIBLE : View.INVISIBLE);
    }
}
