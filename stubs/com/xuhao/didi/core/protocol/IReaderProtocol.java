// Stand-in for the OkSocket library (com.tonystark.android:socket).
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * Framing of what is read: a header of fixed length that tells the body's length.
 */
public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
