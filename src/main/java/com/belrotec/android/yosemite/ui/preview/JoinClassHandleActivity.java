/*
 * Prompts the user to join a class when a course-state event says the class is about to start or
 * has started, and then carries out the join. onEvent accepts only position-0 events in the
 * pre-enter or start state. It stores the course, restyles the shared popup through
 * showNoticeDialog and attaches a yes listener that runs logVolumeLevels. That method stops
 * background work, then either joins with the required permissions or requests them. onCreate
 * builds both dialogs, so it must run before any event is handled.
 */
package com.belrotec.android.yosemite.ui.preview;

import android.app.Dialog;
import android.os.Bundle;

import com.belrotec.android.yosemite.base.BaseActivity;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.DialogReceiver;
import com.belrotec.android.yosemite.base.PopupDialog;
import com.belrotec.android.yosemite.base.easypermissions.EasyPermissions;
import com.belrotec.android.yosemite.base.videoplayer.AudioPlayerManager;
import com.belrotec.android.yosemite.magicears.PositionedCourse;
import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.magicears.download.SilentDownloadManager;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.evaluation.SoundEvalManager;
import com.belrotec.android.yosemite.ui.DownloadDialog;
import com.belrotec.android.yosemite.utils.CourseLauncher;
import com.belrotec.android.yosemite.utils.PermissionUtils;
import com.belrotec.android.yosemite.utils.ToastUtils;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

public class JoinClassHandleActivity extends BaseActivity {
    /**
     * Checked before joining and requested together when missing; the rationale message lists
     * their display names.
     */
    private static final String[] requiredPermissions = {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private DownloadDialog joinDialog;
    private PopupDialog popupDialog;
    /**
     * Course from the last accepted event. It stays null until one arrives, and until then the yes
     * action does nothing.
     */
    private MainCourseInfo courseInfo = null;
    /**
     * Runs when the join prompt is accepted. A finished class only shows a toast. Download, audio
     * playback and sound evaluation are stopped before the permission check, so they stop even
     * when permissions are then requested instead of joining.
     */
    private void logVolumeLevels() {

        if (courseInfo == null) {
            return;
        }
        if (courseInfo.isClassOver()) {
            ToastUtils.showToast(R.string.notice_class_over);
            return;
        }
        SilentDownloadManager.getInstance().cancelDownload();
        AudioPlayerManager.getInstance().stop();
        SoundEvalManager.getInstance().stopEvaluation();
        if (PermissionUtils.hasPermissions(REQUIRED_PERMISSIONS)) {
            classJoinHelper.resume();
            CourseLauncher.joinClassWithPermissions(this, courseDownloadDialog, String.valueOf(courseInfo.getStart_time()), courseInfo.getCourse_type(), false, 27, REQUIRED_PERMISSIONS);
            return;
        }
        // When any permission is missing, all of them are requested with request code 22 and a
        // rationale naming them; this method does not join in that case.
        EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_ask, PermissionUtils.buildPermissionNames(this, Arrays.asList(requiredPermissions))), 22, requiredPermissions);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.popupDialog = new PopupDialog(this);
        // Besides the popup, the join dialog's showing state decides in onEvent whether a new
        // prompt may appear.
        this.joinDialog = new DownloadDialog(this);
        this.joinDialog.hideCourseInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otherwise the singleton join manager would keep a callback after this activity is gone.
        JoinClassManager.getInstance().setProcessCallback(null);
    }

    @Subscribe
    public void onEvent(PositionedCourse positionedCourse) {
        // Events at other positions are ignored; for example, the review screen posts its course
        // at position 1, which never prompts here.
        if (positionedCourse.position == 0) {
            MainCourseInfo mainCourseInfo = positionedCourse.course;
            Log.i("JoinClassHandleActivity", "course state changed ,review activity show dialog : " + mainCourseInfo.getClass_state());
            if (mainCourseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER || mainCourseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_START) {
                Dialog dialog = this.joinDialog;
                // While the join dialog is on screen the event is dropped, and the stored course
                // stays unchanged.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                this.courseInfo = mainCourseInfo;
                if (mainCourseInfo.getClass_state() == MainCourseInfo.CLASS_STATE_PRE_ENTER) {
                    showNoticeDialog(R.string.notice_pre_join, R.string.courseware_download_success_enter, R.string.cancel);
                } else {
                    showNoticeDialog(R.string.notice_join, R.string.courseware_download_success_enter, R.string.cancel);
                }
                // The listener is attached only after showNoticeDialog, because that method clears
                // all listeners first.
                this.popupDialog.setYesListener(new DialogReceiver() {
                    @Override
                    public void onDialog(Dialog dialog2) {
                        JoinClassHandleActivity.this.logVolumeLevels();
                    }
                });
                this.popupDialog.show();
            }
        }
    }

    private void showNoticeDialog(int messageRes, int yesRes, int noRes) {
        // The one shared popup is dismissed and reset before restyling, so repeated state events
        // rebuild one dialog rather than stacking settings. The title is empty.
        BaseApi.dismissIfShowing(this.popupDialog);
        this.popupDialog.clearListeners();
        this.popupDialog.setContent("", getString(messageRes));
        this.popupDialog.setStyle(PopupDialog.ePopupDialogStyle.ePopupDialogYesNo);
        this.popupDialog.setButtonTexts(getString(yesRes), getString(noRes));
        this.popupDialog.setImage(PopupDialog.ePopupDialogImage.ePopupDialogBonnySmile);
        this.popupDialog.setPriority(0);
    }
}
