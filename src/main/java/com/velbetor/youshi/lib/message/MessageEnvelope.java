/*
 * Adds the sender id and target id to the common Packet header for message server traffic. writeTo
 * and readFrom handle only these two longs, in the same order, so the two methods must stay in
 * step.
 */
package com.velbetor.youshi.lib.message;

import com.velbetor.youshi.lib.base.Packet;

import java.nio.ByteBuffer;

/** Message server header: the common part, then long senderId and long target (24 bytes). */
public class MessageEnvelope extends Packet {
    public long senderId;
    public long target;

    public MessageEnvelope() {
    }

    public MessageEnvelope(Type type, long senderId, long target) {
        super(type.value);
        this.senderId = senderId;
        this.target = target;
    }

    /**
     * 16 of the 24 bytes are the two longs written here; the rest is the common part.
     */
    @Override
    public short getHeaderLength() {
        return 24;
    }

    @Override
    public void writeTo(ByteBuffer buffer) {
        buffer.putLong(senderId);
        buffer.putLong(target);
    }

    @Override
    public void readFrom(ByteBuffer buffer) {
        senderId = buffer.getLong();
        target = buffer.getLong();
    }
}
