/*
 * Requests a run of messages by a starting message id and a count, encoded as two ints in that
 * order for a fixed 8 bytes.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GetMessagePacket extends ByteStruct {

    public int fromMessageId;
    public int messageCount;

    // constructors

    public GetMessagePacket(int fromMessageId, int messageCount) {
        this.fromMessageId = fromMessageId;
        this.messageCount = messageCount;
    }

    // methods

    @Override
    public int getLength() {
        return 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        // fromMessageId goes first, and read takes the two ints back in the same order. Swapping
        // the order on either side alone would exchange the two values.
        buffer.putInt(fromMessageId);
        buffer.putInt(messageCount);
    }

    @Override
    public void read(ByteBuffer buffer) {
        fromMessageId = buffer.getInt();
        messageCount = buffer.getInt();
    }

    // override Object methods

    @Override
    public String toString() {
        return "GetMessage{" +
                "fromMessageId=" + fromMessageId +
                ", messageCount=" + messageCount +
                '}';
    }
}
