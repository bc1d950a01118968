/*
 * Runs a javax.crypto Cipher in one shot: encrypt returns Base64 text, decrypt takes it, and both
 * share doFinal, which builds the key and decides from the transformation string whether to use
 * the IV. Any exception, including bad Base64 or a key length the cipher rejects, is logged and
 * turned into null.
 */
package com.belrotec.android.yosemite.utils;

import android.util.Base64;

import com.tencent.mars.xlog.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密。transformation 如 "DES" 或 "AES/CBC/PKCS5Padding"；只有带 IV 的模式才使用 iv。
 * 密文以 Base64 (NO_WRAP) 字符串传递；失败时返回 null。
 */
public final class CryptoUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private CryptoUtils() {
    }

    public static String encrypt(byte[] data, byte[] key, String transformation, byte[] iv) {
        try {
            byte[] result = doFinal(Cipher.ENCRYPT_MODE, data, key, transformation, iv);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.printErrStackTrace("CryptoUtils", e, "encrypt failed");
            return null;
        }
    }

    public static byte[] decrypt(String base64Data, byte[] key, String transformation, byte[] iv) {
        try {
            return doFinal(Cipher.DECRYPT_MODE, Base64.decode(base64Data, Base64.NO_WRAP), key, transformation, iv);
        } catch (Exception e) {
            Log.printErrStackTrace("CryptoUtils", e, "decrypt failed");
            return null;
        }
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key, String transformation, byte[] iv) throws Exception {
        String[] parts = transformation.split("/");
        // The algorithm is the first segment, e.g. "AES/CBC/PKCS5Padding" gives an "AES" key spec,
        // and "DES" gives "DES".
        String algorithm = parts[0];
        SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
        Cipher cipher = Cipher.getInstance(transformation);
        // "DES" alone means ECB, which takes no IV.
        boolean usesIv = parts.length > 1 && !"ECB".equalsIgnoreCase(parts[1]) && iv != null;
        if (usesIv) {
            // Only the first block-size bytes of iv are used, 16 for AES; a shorter array throws
            // and the caller returns null.
            cipher.init(mode, keySpec, new IvParameterSpec(iv, 0, cipher.getBlockSize()));
        } else {
            cipher.init(mode, keySpec);
        }
        return cipher.doFinal(data);
    }

    static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes its high then low nibble; the 0x0f mask drops sign extension, so
            // (byte) 0xAF gives "af".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
