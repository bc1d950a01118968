/*
 * Resolves the app's internal and external cache and files directories to absolute path strings.
 * It returns an empty string when external storage is not mounted or no directory is given, so
 * callers check for an empty result rather than null.
 */
package com.belrotec.android.yosemite.utils;

import android.os.Environment;

import java.io.File;

public class StoragePathUtils {

    // 获取外部缓存文件路径
    public static String getExternalCachePath() {
        if (isExternalStorageUnavailable()) {
            return "";
        }
        return toPathString(Utils.getAppContext().getExternalCacheDir());
    }

    // 获取外部文件路径
    public static String getExternalFilesPath() {
        if (isExternalStorageUnavailable()) {
            return "";
        }
        return toPathString(Utils.getAppContext().getExternalFilesDir(null));
    }

    // 获取内部缓存文件路径
    public static String getCachePath() {
        return toPathString(Utils.getAppContext().getCacheDir());
    }

    // 获取内部文件路径
    public static String getFilesPath() {
        return toPathString(Utils.getAppContext().getFilesDir());
    }

    // 判断外部存储设备是否不可用
    private static boolean isExternalStorageUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // 将文件转换为绝对路径字符串
    private static String toPathString(File file) {
        // The external directory getters can return null even while storage reports mounted, so
        // this null check is needed on top of the mount check.
        return file == null ? "" : file.getAbsolutePath();
    }
}
