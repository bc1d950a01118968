// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Xlog (not served by the registry; its
// native library is not loaded here). appenderOpen opens a plain text log file
// <logDir>/<prefix>.xlog (no mmap cache, no compression, no encryption); each line at or above the
// opened level is appended to it, and also printed through android.util.Log while the console log
// is open.
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    private static final String PRIORITY_CHARS = "??VDIWEA";
    private static final Object lock = new Object();
    private static BufferedWriter writer;
    private static boolean syncMode;
    private static int level;
    private static volatile boolean consoleLogOpen = true;

    /**
     * level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error. mode: 0 async (buffered until
     * appenderFlush), 1 sync. The cache days and public key of the real appender are not used.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix,
                                    int cacheDays, String pubKey) {
        String dir = logDir != null ? logDir : cacheDir;
        synchronized (lock) {
            closeWriter();
            Xlog.level = level;
            Xlog.syncMode = mode == 1;
            if (dir == null) {
                return;
            }
            File folder = new File(dir);
            folder.mkdirs();
            try {
                writer = new BufferedWriter(new FileWriter(new File(folder, nameprefix + ".xlog"), true));
            } catch (IOException e) {
                android.util.Log.e("Xlog", "appenderOpen failed: " + dir, e);
            }
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag == null ? "" : tag, msg);
        }
        synchronized (lock) {
            if (writer == null || priority - android.util.Log.VERBOSE < level) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try {
                writer.write(time + " " + PRIORITY_CHARS.charAt(priority) + "/" + tag + ": " + msg);
                writer.newLine();
                if (syncMode) {
                    writer.flush();
                }
            } catch (IOException e) {
                android.util.Log.e("Xlog", "write failed", e);
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (lock) {
            if (writer == null) {
                return;
            }
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "flush failed", e);
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "close failed", e);
            }
            writer = null;
        }
    }
}
