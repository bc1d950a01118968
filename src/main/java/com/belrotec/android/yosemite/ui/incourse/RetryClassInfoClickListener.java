/*
 * Click handler that hides the activity's retryButton and calls its getClassInfo again, reaching
 * both directly on the InCourseActivity it was given.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.view.View;

/**
 * 获取课堂信息失败后的重试按钮：隐藏按钮并重新请求课堂信息。
 */
public class RetryClassInfoClickListener implements View.OnClickListener {
    private final InCourseActivity activity;

    public RetryClassInfoClickListener(InCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryButton.setVisibility(View.INVISIBLE);
        activity.getClassInfo();
    }
}
