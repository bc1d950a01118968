// Stand-in for Tencent Mars xlog's com.tencent.mars.xlog.Log (not served by the registry):
// the static logging front end. Each call is formatted with String.format when args are given and
// handed to the LogImp set by setLogImp (Xlog), or to android.util.Log while none is set.
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

public class Log {

    /**
     * Where the formatted lines go. priority is android.util.Log's (VERBOSE .. ERROR).
     */
    public interface LogImp {
        void log(int priority, String tag, String msg);

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void v(String tag, String format, Object... obj) {
        print(android.util.Log.VERBOSE, tag, format(format, obj));
    }

    public static void d(String tag, String format, Object... obj) {
        print(android.util.Log.DEBUG, tag, format(format, obj));
    }

    public static void i(String tag, String format, Object... obj) {
        print(android.util.Log.INFO, tag, format(format, obj));
    }

    public static void w(String tag, String format, Object... obj) {
        print(android.util.Log.WARN, tag, format(format, obj));
    }

    public static void e(String tag, String format, Object... obj) {
        print(android.util.Log.ERROR, tag, format(format, obj));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        print(android.util.Log.ERROR, tag, format(format, obj) + "  " + android.util.Log.getStackTraceString(tr));
    }

    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    private static String format(String format, Object... obj) {
        if (format == null) {
            return "";
        }
        if (obj == null || obj.length == 0) {
            return format;
        }
        try {
            return String.format(format, obj);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    private static void print(int priority, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(priority, tag, msg);
        } else {
            android.util.Log.println(priority, tag == null ? "" : tag, msg);
        }
    }
}
