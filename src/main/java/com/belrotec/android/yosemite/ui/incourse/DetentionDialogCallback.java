/*
 * Holds the activity and lesson minutes given at construction. onConfirm sends those minutes
 * through the activity's jsBridge, and cancel clears the activity's classOverDetention flag.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.ui.landdialog.CourseDetentionDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播教室关闭确认框的回调：确定后把 code 回传给课件（CloseConfirmCallback），课件再发 Close 退出或重开；
 * 取消则留在教室。
 */
public class DetentionDialogCallback implements CourseDetentionDialog.CourseDetentionCallback {
    private final InCourseActivity activity;
    private final int lessonMinutes;

    public DetentionDialogCallback(InCourseActivity activity, int lessonMinutes) {
        this.activity = activity;
        this.lessonMinutes = lessonMinutes;
    }

    @Override
    public void onConfirm() {
        Map<String, Object> args = new HashMap<>();
        // The value sent under the key code is lessonMinutes itself, unchanged.
        args.put("code", lessonMinutes);
        activity.jsBridge.callJsWithMap(true, "CloseConfirmCallback", args);
    }

    @Override
    public void cancel() {
        // Only resets the flag; nothing is sent to the courseware on cancel.
        activity.classOverDetention = false;
    }
}
