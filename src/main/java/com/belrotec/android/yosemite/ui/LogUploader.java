/*
 * Collects the app's general or in-class log files, zips them and uploads the archives on a
 * background thread. A run goes through four steps in order, and each can stop it: create
 * uploadTemp with logs and zips folders inside the log directory, copy the log files into logs,
 * zip logs into a named archive and delete the copy, then upload every archive in zips. The whole
 * run is synchronized on the class, so two requests run one after the other instead of sharing the
 * temporary folders.
 */
package com.belrotec.android.yosemite.ui;

import com.belrotec.android.yosemite.base.AppHelper;
import com.belrotec.android.yosemite.network.LogUploadApi;
import com.belrotec.android.yosemite.utils.DeviceIdUtils;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.ZipUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class LogUploader {
    private static synchronized boolean buildAndUploadLogs(int id , boolean isCommonLog) {
        // 1. 准备临时目录：uploadTemp/logs/ 和 uploadTemp/zips/
        final String srcPath = isCommonLog ? AppHelper.getLogsDir() :AppHelper.getClassLogsDir();
        final String tempRoot = srcPath + "/uploadTemp/";
        final String backupPath = tempRoot + "logs/";
        final String zipPath = tempRoot + "zips/";
        if (!prepareDirs(tempRoot, backupPath, zipPath)) {
            Log.e("LogService", "Create upload temp dictionary failed!");
            return false;
        }

        // 2. 调用copyFile( )方法对文件将粘贴操作。
        if (!copyLogsTo(srcPath, backupPath)) { // 将日志目录下所有的日志复制到备份目录uploadTemp/logs中。
            return false;
        }

        // 3. 将收集来的文件压缩，同时也需要将旧文件进行清理
        if (!zipLogs(id, isCommonLog, backupPath, zipPath)) { // 将备份目录压缩至zips，并删除备份目录
            return false;
        }

        // 4. 上传文件
        if (!uploadFiles(zipPath)) {
            return false;
        }

        return true;
    }

    /**
     * Throttled entry point: a thread starts only when AppHelper reports that 300000 ms (five
     * minutes) have elapsed under this key; otherwise the request is dropped.
     */
    public static void uploadOutClassLogs(final int id , final boolean isCommonLog) {
        if (AppHelper.isIntervalElapsed(300000L, "upload_outclass_logs")) {
            new Thread(){
                @Override
                public void run() {
                    buildAndUploadLogs(id, isCommonLog);
                }
            }.start();
        }
    }

    /**
     * Same run as above, with no throttle.
     */
    public static void uploadLogsNow(final int id , final boolean isCommonLog) {
        new Thread(){
            @Override
            public void run() {
                buildAndUploadLogs(id, isCommonLog);
            }
        }.start();
    }

    /**
     * Non-short-circuit & makes all three folders get attempted even if one fails; the result is
     * false if any of them failed.
     */
    private static boolean prepareDirs(String tempRoot, String backupPath, String zipPath) {
        boolean ok;
        ok = FileUtils.createDirectory(tempRoot) &
            FileUtils.createDirectory(backupPath) &
            FileUtils.createDirectory(zipPath);
        return ok;
    }

    /**
     * Copies only regular files at the top level of the log directory, so the uploadTemp folder
     * that lives there is not copied into itself. An empty directory returns false and stops the
     * run before any zip is made.
     */
    private static boolean copyLogsTo(String srcPath, String backupPath) {
        final File file = new File(srcPath);
        File[] tempList = file.listFiles();
        if (tempList.length <=0) {
            return false;
        }

        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {
                FileUtils.copyFile(tempList[i].getAbsolutePath(), backupPath + tempList[i].getName());
            }
        }
        return true;
    }

    /**
     * Names the archive from the id, or from the device id when the id is 0, adds "class" for
     * class logs and appends a timestamp. For example, id 42 with class logs gives 42_class_
     * followed by a yyyy-MM-dd_HH-mm-ss stamp and .zip. The backup copy is deleted only after a
     * successful zip.
     */
    private static boolean zipLogs(int id , boolean isCommonLog, String backupPath, String zipPath) {
        String prefix;
        if (id == 0) {
            prefix = DeviceIdUtils.getDeviceId() + "_";
        } else {
            prefix = id + "_";
        }
        String name = isCommonLog?prefix:prefix+"class"+"_";

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String zipFileName = zipPath + name + simpleDateFormat.format(date) + ".zip";
        try {
            if (ZipUtils.zipFolder(backupPath, zipFileName)) {
                FileUtils.deleteFile(new File(backupPath));
                return true;
            }
            else {
                return false;
            }
        } catch (IOException e) {
            Log.e("LogService", "zipFile exception:%s", e.getMessage());
            return false;
        }


    }

    /**
     * Tries every file in zips, including archives left by earlier runs, and deletes each one only
     * on HTTP 200; a failed or throwing upload is logged and left for the next run. execute()
     * blocks, which is why the entry points run this on their own thread. The result is true
     * whatever the individual uploads returned.
     */
    private static boolean uploadFiles(String zipPath) {
        File file = new File(zipPath);
        File[] list = file.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                Call call = LogUploadApi.upload(list[i]);
                try {
                    Response response = call.execute();
                    int code = response.code();
                    if (code == 200) {
                        Log.i("LogService", "上传日志成功");
                        FileUtils.deleteFile(list[i]);
                    } else {
                        Log.i("LogService", "上传日志失败 ： " + code);
                    }
                } catch (IOException e) {
                    Log.i("LogService", e.toString());
                } catch (RuntimeException e) {
                    Log.i("LogService", e.toString());
                }
            }
        }
        return true;
    }
}
