/*
 * Holds one flag, computed by init, telling whether this is the main process; until init runs,
 * isMainProcess reports true.
 */
package com.belrotec.android.yosemite.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;

/**
 * 区分主进程与课堂进程：课堂进程名带 ":" 后缀（如 com.belrotec.magicears:course）。
 */
public final class AppFlavor {

    private static boolean mainProcess = true;

    private AppFlavor() {
    }

    /**
     * Reads the current process name. Needs no Context, so it can run before Application.onCreate.
     */
    public static void init() {
        String processName = readProcessName();
        // A null or empty name counts as main; a name with a ":" suffix such as ":course" marks
        // the secondary process.
        mainProcess = TextUtils.isEmpty(processName) || !processName.contains(":");
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    private static String readProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        // Fallback for older systems or an empty name: cmdline holds the name then a NUL, so
        // reading stops at the first zero byte or at 256 bytes; an empty file reads -1 and yields
        // "".
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end).trim();
        } catch (Exception e) {
            return null;
        }
    }
}
