package com.belrotec.android.yosemite.ui.landdialog;

import android.content.Context;

/**
 * The loading dialog shown while a class's courseware is checked and downloaded. BaseActivity
 * keeps one per screen, shows the download progress through setMessage, and hands it to
 * CourseLauncher and ClassJoinHelper as a LoadingDialog.
 */
public class CourseLoadingDialog extends LoadingDialog {
    public CourseLoadingDialog(Context context) {
        super(context);
    }
}
