package com.belrotec.android.yosemite.utils;

import android.os.Build;

/**
 * Below Android 6.0 permissions are granted at install time, so a granted check says nothing about
 * whether the system (or a vendor ROM) lets the app record. There the record permission is tested
 * directly and the user is sent to the settings page instead of a runtime prompt.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    public static boolean needsManualPermissionCheck() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
