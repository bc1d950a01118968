/*
 * Resolves the app's storage directories once, in a static initializer, and offers fixed paths,
 * log-upload triggers, a persisted interval check and a success-code test. baseDir prefers the
 * external files path and dataDir the external cache path, and each falls back to internal storage
 * when the external path comes back empty. Every subdirectory is then made by appending a fixed
 * name. Both log methods flush the xlog appender before handing the current student id to
 * LogUploader, so buffered entries reach the files first. isIntervalElapsed keeps its last-hit
 * time in SpUtils' default store under the caller's key.
 */
package com.belrotec.android.yosemite.base;

import android.content.Context;

import com.belrotec.android.yosemite.models.UserManager;
import com.belrotec.android.yosemite.ui.LogUploader;
import com.belrotec.android.yosemite.utils.SpUtils;
import com.belrotec.android.yosemite.utils.StoragePathUtils;
import com.tencent.mars.xlog.Log;

/**
 * 一些通用帮助函数。
 *
 */
public class AppHelper {
    private static final String baseDir;
    private static final String dataDir;
    private static final String coursesDir;
    private static final String logsDir;
    private static final String classLogsDir;
    private static final String apkDir;

    static {
        // The empty check expects a non-null string; an empty result switches to the internal
        // files path.
        String tmpDir = StoragePathUtils.getExternalFilesPath();
        if (tmpDir.isEmpty()) {
            tmpDir = StoragePathUtils.getFilesPath();
        }
        baseDir = tmpDir;

        tmpDir = StoragePathUtils.getExternalCachePath();
        if (tmpDir.isEmpty()) {
            tmpDir = StoragePathUtils.getCachePath();
        }
        dataDir = tmpDir;

        // Example: if baseDir is "/a/files", coursesDir becomes "/a/files/courses" and logsDir
        // becomes "/a/files/logs".
        coursesDir = baseDir + "/courses";
        logsDir = baseDir + "/logs";
        classLogsDir = baseDir + "/logs_class";
        final String screenshotsDir = dataDir + "/screenshots";
        apkDir = dataDir + "/apk";
    }

    public static String getAppId() {
        return "YOUR_BUGLY_APP_ID";
    }

    public static int getVersion() {
        return 1;
    }

    public static String getApkDir() {
        return apkDir;
    }

    public static String getCoursesDir() {
        return coursesDir;
    }

    public static String getClassLogsDir() {
        return classLogsDir;
    }

    public static String getLogsDir() {
        return logsDir;
    }

    /**
     * The flush comes first so entries still held in the appender are written before LogUploader
     * reads the log files; enabled is passed through unchanged.
     */
    public static void setLocalLogEnabled(Context context, boolean enabled) {
        Log.appenderFlush(true);

        int username = UserManager.getInstance().getStudentId();
        LogUploader.uploadLogsNow(username, enabled);
    }

    public static void setOnlineLogEnabled(Context context, boolean enabled) {
        Log.appenderFlush(true);

        int username = UserManager.getInstance().getStudentId();
        LogUploader.uploadOutClassLogs(username, enabled);
    }

    /**
     * 根据距上次记录的时间间隔判断是否超过checkInterval，超过时记录当前时间。
     */
    public static Boolean isIntervalElapsed(long checkInterval, String key){
        long currentTime = System.currentTimeMillis();
        // This is the time of the last call that returned true for this key.
        long recentTime = SpUtils.getDefault().getLong(key);

        long interval = currentTime - recentTime;

        Log.i("BelrotecUtils",
                " 获取时间间隔 " + key + " : " +
                        "currentTime:" + currentTime +
                        ", recentTime:" + recentTime +
                        ", interval:" + interval +
                        ", checkInterval:" + checkInterval
        );

        // The comparison is strict. Example: stored 1000, now 61000 and checkInterval 60000 give
        // an interval of 60000, which returns false; one millisecond later it returns true.
        if (interval > checkInterval) {
            // The time is stored only on success, so calls that return false do not push the
            // window forward.
            SpUtils.getDefault().putLong(key, currentTime);
            return true;
        }
        return false;
    }

    public static boolean isSuccessCode(int errorCode){
        // 0 和 12 都视为成功
        return errorCode == 0 || errorCode == 12;
    }
}
