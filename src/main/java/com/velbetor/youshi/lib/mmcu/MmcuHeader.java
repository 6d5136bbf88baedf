/*
 * Packet header that carries a meeting id, a source id and a destination id on top of the base
 * Packet type code. writeTo and readFrom use the same order, meetId, srcId, dstId, as 4-byte ints.
 */
package com.velbetor.youshi.lib.mmcu;

import com.velbetor.youshi.lib.base.Packet;

import java.nio.ByteBuffer;

public class MmcuHeader extends Packet {
    public int dstId = 0;               // 目的 id
    public int meetId;                  // 会议 id
    public int srcId;                   // 源 id

    public MmcuHeader()
    {
    }

    /**
     * Leaves dstId at 0 for packets with no single recipient.
     */
    public MmcuHeader(MmcuType type, int srcId, int meetId) {
        this(type, srcId, 0, meetId);
    }

    public MmcuHeader(MmcuType type, int srcId, int dstId, int meetId) {
        super(type.getValue());
        this.srcId = srcId;
        this.meetId = meetId;
        this.dstId = dstId;
    }

    @Override
    public short getHeaderLength() {
        return 20;
    }

    @Override
    public void writeTo(ByteBuffer out) {
        // This order must match readFrom field for field, or the ids swap on decode.
        out.putInt(meetId);
        out.putInt(srcId);
        out.putInt(dstId);
    }

    @Override
    public void readFrom(ByteBuffer in) {
        meetId = in.getInt();
        srcId = in.getInt();
        dstId = in.getInt();
    }

    @Override
    public String toString()
    {
        return "MmcuHeader{" +
                "meetId=" + meetId +
                ", srcId=" + srcId +
                ", dstId=" + dstId + "}" + super.toString();
    }
}
