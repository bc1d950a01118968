/*
 * Click handler that hides the activity's retryButton and calls updateClassState. It passes the
 * same jsArg string, fixed at construction, on every click.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.view.View;

/**
 * 获取课堂状态失败后的重试按钮：隐藏按钮并重新请求课堂状态。
 */
public class RetryClassStateClickListener implements View.OnClickListener {
    private final InCourseActivity activity;
    private final String jsArg;

    public RetryClassStateClickListener(InCourseActivity activity, String jsArg) {
        this.activity = activity;
        this.jsArg = jsArg;
    }

    @Override
    public void onClick(View v) {
        activity.retryButton.setVisibility(View.INVISIBLE);
        activity.updateClassState(jsArg);
    }
}
