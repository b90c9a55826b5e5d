/*
 * Builds the fixed 8-byte heartbeat packet for the socket library: the bytes 0, 0, 0, 4, then four
 * zero bytes, returned as the buffer's backing array.
 */
package com.veldenia.ccam.beans;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;

public class PulseData implements IPulseSendable {
    @Override
    public byte[] parse() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.put(new byte[]{0, 0, 0, 4});
        byteBuffer.put(new byte[]{0, 0, 0, 0});
        return byteBuffer.array();
    }
}
