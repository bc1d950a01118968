package com.belrotec.android.yosemite.ui.incourse;

/**
 * 英语AI课教室。CourseLauncher.startENAICourse 用与 AI 课相同的 extras 启动它，课件、教室与播放流程都与
 * AICourseActivity 相同，所以直接沿用。
 */
public class ENAICourseActivity extends AICourseActivity {
}
