/*
 * Adds the audio routing fields after the common header; the payload type travels as the header's
 * type, so payloadType is a copy and is not written separately.
 */
package com.velbetor.youshi.lib.media;

import com.velbetor.youshi.lib.base.Packet;

import java.nio.ByteBuffer;

/**
 * Audio server header: the common part (its type is the payload type), then int roomId,
 * int streamId, short sequence and a pad (20 bytes).
 */
public class MediaPacket extends Packet {
    public int roomId;
    public int streamId;
    public short sequence;
    public int payloadType;

    public MediaPacket() {
    }

    public MediaPacket(PayLoadType type, int roomId, int streamId) {
        super(type.value);
        this.payloadType = type.value;
        this.roomId = roomId;
        this.streamId = streamId;
    }

    @Override
    public short getHeaderLength() {
        return 20;
    }

    @Override
    public void writeTo(ByteBuffer buffer) {
        buffer.putInt(roomId);
        buffer.putInt(streamId);
        buffer.putShort(sequence);
        // The pad short brings the header to 20 bytes: 8 common + 4 + 4 + 2 + 2.
        buffer.putShort((short) 0);
    }

    @Override
    public void readFrom(ByteBuffer buffer) {
        // Packet.parse has already read type when readFrom runs, so this copy matches the header.
        payloadType = type;
        roomId = buffer.getInt();
        streamId = buffer.getInt();
        sequence = buffer.getShort();
        buffer.getShort();
    }
}
