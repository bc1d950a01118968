/*
 * Stand-in for Tencent Bugly's crash-report SDK (com.tencent.bugly:crashreport). The real SDK
 * reports to its maker's servers, which cannot be reached from here (and no run may call them),
 * so this one keeps what the app hands it and writes it to the platform log; the app's own
 * CrashHandler still catches and logs crashes.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        Log.i(TAG, "crash reports of " + context.getPackageName() + " for app " + appId + " stay on this device");
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + userId);
    }
}
