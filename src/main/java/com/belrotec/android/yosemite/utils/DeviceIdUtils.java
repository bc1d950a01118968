package com.belrotec.android.yosemite.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdUtils {

    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * A value that many old devices share, so it does not identify a device.
     */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static String deviceId;

    private DeviceIdUtils() {
    }

    /**
     * ANDROID_ID when the system has a usable one, otherwise a random UUID. The value is stored on
     * first use, so it stays the same for the life of the installation.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String stored = SpUtils.getDefault().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(stored)) {
            String androidId = Settings.Secure.getString(Utils.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId) || BROKEN_ANDROID_ID.equals(androidId)) {
                stored = UUID.randomUUID().toString().replace("-", "");
            } else {
                stored = androidId;
            }
            SpUtils.getDefault().putString(KEY_DEVICE_ID, stored, true);
        }
        deviceId = stored;
        return deviceId;
    }
}
