/*
 * Encodes and decodes only the header; the body travels separately. toBytes writes the common
 * fields and then lets the subclass append its part through writeTo, into a buffer sized by
 * getHeaderLength, and parse reads in the same order.
 */
package com.velbetor.youshi.lib.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packet header. The 8-byte common part is short totalLength, short type, short checksum, byte
 * compressFlag and a pad byte; subclasses add their part through writeTo/readFrom.
 */
public class Packet {
    public short totalLength;
    /**
     * Held as an int but sent as 16 bits; parse masks it, so 0xFFFF reads back as 65535, not -1.
     */
    public int type;
    public int checksum;
    public byte compressFlag;

    public Packet() {
    }

    public Packet(int type) {
        this.type = type;
    }

    /**
     * Subclasses that add fields override this, or writeTo overflows the buffer.
     */
    public short getHeaderLength() {
        return 8;
    }

    public void writeTo(ByteBuffer buffer) {
    }

    public void readFrom(ByteBuffer buffer) {
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getHeaderLength()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(totalLength).putShort((short) type).putShort((short) checksum)
                .put(compressFlag).put((byte) 0);
        writeTo(buffer);
        return buffer.array();
    }

    public void parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        totalLength = buffer.getShort();
        type = buffer.getShort() & 0xffff;
        checksum = buffer.getShort() & 0xffff;
        compressFlag = buffer.get();
        // Skips the pad byte so that readFrom starts at offset 8.
        buffer.get();
        readFrom(buffer);
    }

    @Override
    public String toString() {
        return "Packet{type=" + type + ", totalLength=" + totalLength + ", compressFlag=" + compressFlag + '}';
    }
}
