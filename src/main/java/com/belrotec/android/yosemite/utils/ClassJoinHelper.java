package com.belrotec.android.yosemite.utils;

import android.app.Activity;

import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.magicbunny.beans.AiCourseInfo;
import com.belrotec.android.yosemite.managers.CourseWareCache;
import com.belrotec.android.yosemite.managers.JoinClassManager;
import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.models.beans.ClassroomBean;
import com.belrotec.android.yosemite.models.beans.CourseWareBean;
import com.belrotec.android.yosemite.models.beans.CourseWarePackageBean;
import com.belrotec.android.yosemite.ui.landdialog.LoadingDialog;
import com.belrotec.magicears.R;
import com.tencent.mars.xlog.Log;

/**
 * Follows a class join started from a screen (CourseLauncher.joinClassWithPermissions): shows the
 * download progress in the screen's loading dialog, opens the classroom when it is ready, and
 * hands every failure to the listener. It takes JoinClassManager's callback when the loading
 * dialog is shown while the screen is resumed, so joins that a fragment or another screen runs
 * with its own callback are left alone.
 */
public class ClassJoinHelper implements JoinClassManager.JoinClassCallback {

    public static final int ERROR_CHECK_INFO = 1;
    public static final int ERROR_STORAGE = 2;
    public static final int ERROR_NOT_WIFI = 3;
    public static final int ERROR_DOWNLOAD = 4;
    public static final int ERROR_CLASSROOM = 5;

    public interface ClassJoinListener {
        void onError(int errorCode, String msg);
    }

    private static final String TAG = "ClassJoinHelper";

    private final Activity activity;
    private final LoadingDialog loadingDialog;
    private final ClassJoinListener listener;
    private boolean resumed = false;
    private boolean registered = false;
    /**
     * The package being downloaded; a chain ending with the resource package opens its classroom.
     */
    private String clul;

    public ClassJoinHelper(Activity activity, LoadingDialog loadingDialog, ClassJoinListener listener) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.listener = listener;
        // Every join of the screen shows the loading dialog first.
        loadingDialog.setOnShowListener(dialog -> {
            if (resumed) {
                register();
            }
        });
    }

    private void register() {
        registered = true;
        JoinClassManager.getInstance().setProcessCallback(this);
    }

    /**
     * A join still showing its dialog when the screen comes back is followed again.
     */
    public void resume() {
        resumed = true;
        if (BaseApi.isDialogShowing(loadingDialog)) {
            register();
        }
    }

    /**
     * The next screen's resume runs after this pause, so clearing here never removes its callback.
     */
    public void pause() {
        resumed = false;
        if (registered) {
            registered = false;
            JoinClassManager.getInstance().setProcessCallback(null);
        }
    }

    private void showProgress(float progress) {
        if (BaseApi.isDialogShowing(loadingDialog)) {
            loadingDialog.setMessage("课件下载中：" + (int) (progress * 100) + "%");
        }
    }

    private void fail(int errorCode, String msg) {
        Log.i(TAG, "join failed, code = %d, msg = %s", errorCode, msg);
        BaseApi.dismissIfShowing(loadingDialog);
        if (listener != null) {
            listener.onError(errorCode, msg);
        }
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
    }

    @Override
    public void onCheckInfoSuccess() {
        Log.i(TAG, "onCheckInfoSuccess");
    }

    @Override
    public void onCheckInfoFailed(String msg) {
        fail(ERROR_CHECK_INFO, msg);
    }

    @Override
    public void onNotEnoughStorage() {
        fail(ERROR_STORAGE, activity.getString(R.string.courseware_download_memory_failed));
    }

    @Override
    public void onNotWifi(int size) {
        fail(ERROR_NOT_WIFI, "当前为非WiFi网络，请连接WiFi后重试");
    }

    @Override
    public void onDownloadStart(AiCourseInfo courseInfo) {
        clul = courseInfo.getClul();
        showProgress(0f);
    }

    @Override
    public void onTeacherInfo(CourseWarePackageBean.TeacherDTO teacherDTO) {
        Log.i(TAG, "onTeacherInfo");
    }

    @Override
    public void onCodeProgress(float progress, long totalLength, float speed) {
        showProgress(progress);
    }

    @Override
    public void onCourseWareProgress(float progress, long totalLength, float speed) {
        showProgress(progress);
    }

    @Override
    public void onResourceProgress(float progress, long totalLength, float speed) {
        showProgress(progress);
    }

    @Override
    public void onCodeDownloaded() {
        Log.i(TAG, "onCodeDownloaded");
    }

    @Override
    public void onCourseWareDownloaded() {
        Log.i(TAG, "onCourseWareDownloaded");
    }

    @Override
    public void onResourceDownloaded() {
        Log.i(TAG, "onResourceDownloaded");
    }

    @Override
    public void onAllDownloaded() {
        Log.i(TAG, "onAllDownloaded");
        onClassroomReady(((CourseWareBean) CourseWareCache.getInstance().getPackage(clul)).getClassroom());
    }

    @Override
    public void onCourseWarePrepared() {
        Log.i(TAG, "onCourseWarePrepared");
    }

    /**
     * defaultEnabled is set by the screen before the join: true to look at the courseware, false
     * to enter the live class.
     */
    @Override
    public void onClassroomReady(ClassroomBean bean) {
        BaseApi.dismissIfShowing(loadingDialog);
        if (bean == null) {
            fail(ERROR_CLASSROOM, activity.getString(R.string.classroom_downloadfailed));
            return;
        }
        CourseLauncher.startInCourse(activity, bean, UserManager.defaultEnabled);
    }

    @Override
    public void onCodeDownloadError(String msg) {
        fail(ERROR_DOWNLOAD, msg);
    }

    @Override
    public void onCourseWareDownloadError(String msg) {
        fail(ERROR_DOWNLOAD, msg);
    }

    @Override
    public void onResourceDownloadError(String msg) {
        fail(ERROR_DOWNLOAD, msg);
    }

    @Override
    public void onGetCourseWareFailed(String desc) {
        fail(ERROR_DOWNLOAD, desc);
    }

    @Override
    public void onGetClassroomFailed(String msg) {
        fail(ERROR_CLASSROOM, msg);
    }

    /**
     * Comes after the specific failure above, which already reported it.
     */
    @Override
    public void onFailed() {
        BaseApi.dismissIfShowing(loadingDialog);
    }
}
