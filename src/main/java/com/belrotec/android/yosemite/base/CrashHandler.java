/*
 * Global uncaught-exception hook that logs the crash, flushes xlog and, outside the main process,
 * broadcasts an upload-logs intent. It then hands off to the handler that was default before
 * install(), so the normal crash path still runs.
 */
package com.belrotec.android.yosemite.base;

import android.content.Intent;

import com.belrotec.android.yosemite.application.BelrotecApplication;
import com.belrotec.android.yosemite.utils.AppFlavor;
import com.tencent.mars.xlog.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() { }

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException (Thread t, Throwable e) {
        Log.i("BelrotecExceptionHandler", "uncaughtException thread : " + t + " throwable : " + e);
        Log.appenderFlush(true);
        // Only a process other than the main one sends the broadcast, which asks for the logs to
        // be uploaded.
        if (!AppFlavor.isMainProcess()) {
            BelrotecApplication.getAppContext().sendBroadcast(new Intent("com.belrotec.UPLOADLOGS"));
            Log.i("BelrotecExceptionHandler", "incourse process crash send broadcast upload logs");
        }
        defaultHandler.uncaughtException(t, e);
    }
}
