/*
 * Wire struct for a timed ban: the target id and ban time as two ints, then the reason string,
 * written and read in that order.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class BanTime extends ByteStruct {

    public int dstId;
    public int banTime;
    public String reason;

    @Override
    public int getLength() {
        // 8 covers the two ints; stringLength adds the encoded size of reason.
        return 8 + stringLength(reason);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(dstId);
        buffer.putInt(banTime);
        writeString(buffer, reason);
    }

    @Override
    public void read(ByteBuffer buffer) {
        dstId = buffer.getInt();
        banTime = buffer.getInt();
        reason = readString(buffer);
    }

    @Override
    public String toString() {
        return "BanTime{" +
                "dstId=" + dstId +
                ", banTime=" + banTime +
                ", reason='" + reason + '\'' +
                '}';
    }
}
