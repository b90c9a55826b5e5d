/*
 * Lets the media player read a local file at any byte offset through a read-only random access
 * handle, with the size fixed when the file is opened.
 */
package com.veldenia.ccam.widgets.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile mFile;
    private long mFileSize;

    public FileMediaDataSource(File file) throws IOException {
        mFile = new RandomAccessFile(file, "r");
        mFileSize = mFile.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeking only on a mismatch skips the call during sequential reads. A read at end of file
        // returns -1.
        if (mFile.getFilePointer() != position)
            mFile.seek(position);

        if (size == 0) {
            return 0;
        }

        return mFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mFileSize;
    }

    @Override
    public void close() throws IOException {
        mFileSize = 0;
        mFile.close();
        mFile = null;
    }
}
