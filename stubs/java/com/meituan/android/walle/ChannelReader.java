// Stand-in for Walle's com.meituan.android.walle.ChannelReader (not served by the registry): reads
// the channel that Walle writes into an APK's signing block (v2 signing block entry 0x71777777,
// a UTF-8 JSON object with a "channel" member). An APK without that entry, or a file that is no
// signed APK, has no channel.
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            return new ChannelInfo(new JSONObject(json).optString("channel", null));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String readChannelBlock(RandomAccessFile apk) throws IOException {
        long centralDirOffset = findCentralDirOffset(apk);
        if (centralDirOffset < 32) {
            return null;
        }
        // Footer of the signing block: size (8 bytes) and magic (16 bytes), right before the
        // central directory.
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        long blockStart = centralDirOffset - blockSize - 8;
        ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int id = pairs.getInt();
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Looks for the end of central directory record from the file's end (it may be followed by a
     * comment of up to 65535 bytes) and returns the central directory offset it holds, or -1.
     */
    private static long findCentralDirOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(apk, fileSize - tailSize, tailSize);
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            int commentLength = tail.getShort(i + 20) & 0xFFFF;
            if (tail.getInt(i) == EOCD_SIGNATURE && i + EOCD_MIN_SIZE + commentLength == tailSize) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
