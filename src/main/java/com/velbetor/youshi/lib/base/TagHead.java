/*
 * Builds and reads the fixed frame tag; a sender sets sequence and length, and type stays 1 unless
 * it is changed.
 */
package com.velbetor.youshi.lib.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 12-byte frame tag: short type (1 = packet, 4 = control), short sequence, int length of
 * header + body, int reserved.
 */
public class TagHead {
    public int type = 1;
    public short sequence;
    public int length;

    public void setSequence(short sequence) {
        this.sequence = sequence;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        // The reserved int is always written as zero.
        buffer.putShort((short) type).putShort(sequence).putInt(length).putInt(0);
        return buffer.array();
    }

    /**
     * parse reads only the first 8 bytes and leaves reserved unread; type is sign-extended from 16
     * bits.
     */
    public void parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        type = buffer.getShort();
        sequence = buffer.getShort();
        length = buffer.getInt();
    }
}
