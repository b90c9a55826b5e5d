// Stand-in for ijkplayer's IMediaDataSource (tv.danmaku.ijk.media:ijkplayer-java, which no
// registry here serves): a source of media bytes read at given positions.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /**
     * Reads up to size bytes at position into buffer at offset; returns the count, or -1 at end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
