/*
 * Reads channel information stored in the installed APK file. getChannel returns the given default
 * when getChannelInfo yields null, and getChannelInfo returns null when no APK path is found;
 * otherwise it passes the file to ChannelReader.get.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * 工具类，用于读取 Apk 的渠道信息
 */
public final class WalleChannelReader {

    /**
     * 获取渠道信息
     */
    @Nullable
    public static String getChannel(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        if (channelInfo == null) {
            return defaultChannel;
        }
        return channelInfo.getChannel();
    }

    /**
     * 读取渠道信息
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        // TextUtils.isEmpty covers both a null path and an empty one.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        File apkFile = new File(apkPath);
        return ChannelReader.get(apkFile);
    }

    /**
     * 获取资源包的地址
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        String sourceDir = null;

        // Any throwable raised while reading the application info is swallowed, leaving sourceDir
        // null, so callers get null rather than an exception.
        try {
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable e) {
            // Ignore this exception
        }
        return sourceDir;
    }
}
