/*
 * Frames incoming data with a 4-byte header that holds the body length as an int in the given byte
 * order; a null or short header yields length 0.
 */
package com.veldenia.ccam.ui.listener;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DefaultReaderProtocol implements IReaderProtocol {

    @Override
    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
        if (header == null || header.length < getHeaderLength()) {
            return 0;
        }

        ByteBuffer buffer = ByteBuffer.wrap(header);
        buffer.order(byteOrder);
        return buffer.getInt();
    }

    @Override
    public int getHeaderLength() {
        return 4;
    }
}
