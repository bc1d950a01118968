/*
 * Empties the app's cache, external cache and files directories while keeping the directories
 * themselves, and deletes each database the Context lists; each method returns false if any single
 * deletion failed.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用自己的缓存、文件和数据库。
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static boolean clearAppCache() {
        return deleteChildren(Utils.getAppContext().getCacheDir());
    }

    public static boolean clearExternalCache() {
        return deleteChildren(Utils.getAppContext().getExternalCacheDir());
    }

    public static boolean clearFilesDir() {
        return deleteChildren(Utils.getAppContext().getFilesDir());
    }

    public static boolean clearDatabases() {
        Context context = Utils.getAppContext();
        boolean ok = true;
        for (String name : context.databaseList()) {
            // &= keeps the loop going after a failure, so every database is tried and one failure
            // makes the result false.
            ok &= context.deleteDatabase(name);
        }
        return ok;
    }

    /**
     * Deletes what the directory holds and keeps the directory itself. A missing directory counts
     * as clean.
     */
    private static boolean deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child, directories included, goes through FileUtils.deleteFile, which
                // removes it recursively.
                ok &= FileUtils.deleteFile(child);
            }
        }
        return ok;
    }
}
