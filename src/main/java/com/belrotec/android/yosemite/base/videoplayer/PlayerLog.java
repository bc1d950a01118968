/*
 * Sends player debug and error messages to the xlog logger under one shared tag.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import com.tencent.mars.xlog.Log;

public class PlayerLog {
    public static void debug(String msg) {
        Log.d("NiceVideoPlayer", msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e("NiceVideoPlayer", msg, t);
    }
}
