/*
 * Wraps one Message2 with a notify flag: a single flag byte followed by the message's own
 * encoding, read back in the same order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class SendMessage extends ByteStruct {
    public boolean isNotify;
    /**
     * The buffer constructor decodes into this default instance, while the other constructor
     * replaces it.
     */
    public Message2 message = new Message2();

    public SendMessage(ByteBuffer buffer) {
        decode(buffer);
    }

    public SendMessage(boolean isNotify, Message2 message) {
        this.isNotify = isNotify;
        this.message = message;
    }

    @Override
    public int encodedLength() {
        return 1 + message.encodedLength();
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.put((byte) (isNotify ? 1 : 0));
        message.encode(buffer);
    }

    @Override
    public void decode(ByteBuffer buffer) {
        // Only a byte of 1 reads as true; every other value reads as false.
        isNotify = buffer.get() == 1;
        message.decode(buffer);
    }

    @Override
    public String toString() {
        return "SendMessage{" +
                "isNotify=" + isNotify +
                ", message=" + message +
                '}';
    }
}
