/*
 * Feeds a media player from an asset file descriptor by reading the whole asset into memory once
 * and serving ranged reads from that byte array. getSize loads the bytes and reports the
 * descriptor's length, so it must run before readAt, which reads only the loaded array. close
 * releases the descriptor and drops the buffer.
 */
package com.belrotec.android.yosemite.base.videoplayer;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class AssetMediaDataSource implements IMediaDataSource {
    private byte[] data;
    private AssetFileDescriptor descriptor;

    public AssetMediaDataSource(AssetFileDescriptor fd) {
        this.descriptor = fd;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the stream is not closed here.
     */
    private byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        byte [] b = new byte[1024];
        int len;
        while ((len = is.read(b)) != -1) {
            bs.write(b, 0, len);
        }
        return bs.toByteArray();
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
        }
        descriptor = null;
        data = null;
    }

    @Override
    public long getSize() throws IOException {
        long len = descriptor.getLength();
        // The bytes are read only on the first call; later calls reuse the same array.
        if (data == null) {
            data = readAll(descriptor.createInputStream());
        }
        return len;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // A position at or beyond the end returns -1 to signal the end of the data.
        if (position >= data.length) {
            return -1;
        }

        // Near the end the read is cut to the remaining bytes, capped at buffer.length.
        // For example, length 100, position 90, size 20 gives 10.
        if (position + size >= data.length) {
            // The requested range runs past the end of the data; shorten the read size.
            int maxSize = (int)(data.length - position);
            size = maxSize > buffer.length ? buffer.length : maxSize;
        }

        System.arraycopy(data, (int)position, buffer, offset, size);

        return size;
    }
}
