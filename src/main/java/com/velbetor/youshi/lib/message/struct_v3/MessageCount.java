/*
 * Fixed 8-byte pair of a sender id and a count, written and read as two ints in the order fromUid
 * then count.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class MessageCount extends ByteStruct {
    /**
     * OfflineNotify builds these with the default constructor and fills them through decode.
     */
    public int fromUid;
    public int count;

    @Override
    public int encodedLength() {
        return 4 + 4;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(fromUid);
        buffer.putInt(count);
    }

    @Override
    public void decode(ByteBuffer buffer) {
        fromUid = buffer.getInt();
        count = buffer.getInt();
    }

    @Override
    public String toString() {
        return "MessageCount{" +
                "fromUid=" + fromUid +
                ", count=" + count +
                '}';
    }
}
