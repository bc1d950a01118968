/*
 * Reads the version code and name of this or another installed package through the PackageManager
 * of the Utils application context. It also adds or removes app status listeners on the lifecycle
 * object that Utils provides. A blank or uninstalled package comes back as -1 or an empty string
 * rather than an exception.
 */
package com.belrotec.android.yosemite.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public final class AppUtils {

    public static int getAppVersionCode() {
        return getAppVersionCodeByPackageName(Utils.getAppContext().getPackageName());
    }

    public static String getAppVersionName() {
        return getAppVersionNameByPackageName(Utils.getAppContext().getPackageName());
    }

    /**
     * True for null, empty or all-whitespace input, e.g. "  " gives true and " a" gives false, so
     * such names skip the package lookup.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static void registerAppStatusChangedListener(
            @NonNull final Utils.AppStatusListener listener) {
        Utils.getActivityLifecycle().addOnAppStatusChangedListener(listener);
    }

    public static void unregisterAppStatusChangedListener(
            @NonNull final Utils.AppStatusListener listener) {
        Utils.getActivityLifecycle().removeOnAppStatusChangedListener(listener);
    }

    /**
     * Returns -1 for a blank name, for a null PackageInfo, or for a package that is not installed;
     * the last case also prints the stack trace.
     */
    public static int getAppVersionCodeByPackageName(final String packageName) {
        if (isSpace(packageName)) return -1;
        try {
            final PackageManager pm = Utils.getAppContext().getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? -1 : pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Blank or unknown names yield an empty string, while a null PackageInfo yields null, so
     * callers may see either.
     */
    public static String getAppVersionNameByPackageName(final String packageName) {
        if (isSpace(packageName)) return "";
        try {
            final PackageManager pm = Utils.getAppContext().getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi == null ? null : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
