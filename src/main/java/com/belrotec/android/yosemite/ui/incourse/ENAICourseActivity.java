package com.belrotec.android.yosemite.ui.incourse;

/**
 * 英语AI课教室。CourseLauncher.startENAICourse 用与 AI 课相同的 extras 启动它，教室与播放流程都与
 * AICourseActivity 相同，所以直接沿用；只是课件由 JoinClassManager.loadCourseWareByInfo 解压在不带
 * "-ai" 的 clul 目录。
 */
public class ENAICourseActivity extends AICourseActivity {

    @Override
    protected String coursewareSuffix() {
        return "";
    }
}
