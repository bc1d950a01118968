/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding by handing its bytes to CryptoUtils,
 * and uses the key bytes as the initialization vector as well. Any path that cannot produce a
 * result returns the input unchanged.
 */
package com.belrotec.android.yosemite.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

public class AesUtils {

    /**
     * Filled from the key getter on the first encrypt call, then reused by every later call.
     */
    private static String deviceId;
    private static String deviceIdKey = "AES_KEY_16_BYTES";

    private static String getDeviceIdKey() {
        return deviceIdKey;
    }

    //加密
    public static String encrypt(String content) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdKey();
        }

        // A null input comes back as null. Because every fallback returns the plaintext, callers
        // cannot assume the result is ciphertext.
        if ((content == null) || (deviceId == null)) {
            return content;
        }

        try {
            String result = CryptoUtils.encrypt(
                    content.getBytes(),
                    deviceId.getBytes(),
                    "AES/CBC/PKCS5Padding",
                    deviceId.getBytes());

            if (result != null) {
                return result;
            } else {
                return content;
            }
        } catch (Exception exception) {
            Log.printErrStackTrace("AESUtil", exception, "", "");
            return content;
        }
    }
}
