/*
 * Reads a file from the application's assets into a String. It opens the asset through the app
 * context and drains the stream into a byte array in 8 KB chunks. It then decodes the bytes with
 * the platform default charset, or with a named one when given. Failures are printed and returned
 * as null, or as an empty string for an unsupported charset name, and are never thrown.
 */
package com.belrotec.android.yosemite.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AssetUtils {

    /**
     * Read assets to string.
     *
     * @param assetsFilePath The path of file in assets.
     * @return file's content
     */
    public static String readAsset(final String assetsFilePath) {
        return readAsset(assetsFilePath, null);
    }

    /**
     * Read assets to string.
     *
     * @param assetsFilePath The path of file in assets.
     * @param charsetName    The name of charset.
     * @return file's content
     */
    public static String readAsset(final String assetsFilePath, final String charsetName) {
        // A path that cannot be opened, such as a missing asset, returns null before any reading
        // happens.
        InputStream is;
        try {
            is = Utils.getAppContext().getAssets().open(assetsFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = readStream(is);
        if (bytes == null) return null;

        // Null, empty and whitespace-only charset names all select the platform default, so
        // passing "  " behaves like passing null.
        if (isBlank(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset gives "" rather than null. Callers therefore see a
                // different empty value for a bad charset name than for a bad path.
                return "";
            }
        }
    }

    /**
     * True for null, for an empty string and for strings made only of characters that
     * Character.isWhitespace accepts.
     */
    private static boolean isBlank(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the input stream on every path, including when a read throws. A read error yields
     * null.
     */
    private static byte[] readStream(final InputStream is) {
        if (is == null) return null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int len;
            // read returns -1 at end of stream. Each pass writes only the len bytes actually read,
            // so a short final chunk does not append stale bytes left in the buffer.
            while ((len = is.read(b, 0, b.length)) != -1) {
                os.write(b, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
