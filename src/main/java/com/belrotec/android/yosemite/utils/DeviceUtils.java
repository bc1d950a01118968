/*
 * Reads device facts: whether the screen size class is large or bigger, and a readable model name
 * built from Build.
 */
package com.belrotec.android.yosemite.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 屏幕尺寸为 large 及以上时视为平板
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设备型号，如 "Xiaomi MI 8"
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim();
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        // Avoids doubling the maker: a model that already starts with it, in any case, is returned
        // alone; an empty manufacturer matches every model.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return (manufacturer + " " + model).trim();
    }
}
