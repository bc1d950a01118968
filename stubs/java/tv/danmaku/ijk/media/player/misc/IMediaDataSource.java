// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IMediaDataSource (not served by the
// registry): media bytes that a player reads by position instead of from a path.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /**
     * Copies up to size bytes from position into buffer at offset; returns the count, or -1 at
     * the end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
