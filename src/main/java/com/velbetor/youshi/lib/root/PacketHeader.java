/*
 * Converts the root header to and from 8 little-endian bytes.
 */
package com.velbetor.youshi.lib.root;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The root server's 8-byte header, laid out like the common packet header: short packetLength
 * (header + body), short type, short checksum, byte compressFlag, a pad byte.
 */
public class PacketHeader {
    public short packetLength;
    public short type;
    public int checksum;
    public byte compressFlag;

    public PacketHeader() {
    }

    public PacketHeader(RootTypeV3 type) {
        this.type = type.code;
    }

    public int getLength() {
        return 8;
    }

    /**
     * packetLength must already hold the header plus body size; nothing here computes it.
     */
    public byte[] toBytes() {
        // checksum is an int field, but only its low 16 bits are written.
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putShort(packetLength)
                .putShort(type).putShort((short) checksum).put(compressFlag).put((byte) 0).array();
    }

    public void parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        packetLength = buffer.getShort();
        type = buffer.getShort();
        // Masked so it reads as unsigned: bytes FF FF give 65535, not -1.
        checksum = buffer.getShort() & 0xffff;
        // The trailing pad byte is left unread.
        compressFlag = buffer.get();
    }
}
