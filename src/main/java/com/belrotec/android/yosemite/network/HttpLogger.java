/*
 * Sends each OkHttp logging line to xlog at info level.
 */
package com.belrotec.android.yosemite.network;

import com.tencent.mars.xlog.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 把 OkHttp 的请求日志写进 xlog
 */
class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        // Passing the message as a %s argument keeps any % inside it from being read as a format
        // specifier.
        Log.i("HttpLogger", "%s", message);
    }
}
