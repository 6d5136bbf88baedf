/*
 * A Packet subclass for group messages that carries a sender endpoint id and a room id as two
 * unsigned 32-bit integers. It reports a 16-byte header, while writeTo and readFrom handle only
 * these 8 bytes, in the same order. The GroupType code is passed to the Packet constructor.
 */
package com.velbetor.youshi.lib.group;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;

public class GroupHeader extends Packet {
    public long fromEpId;
    public long roomId;

    public GroupHeader() {
    }

    public GroupHeader(long fromEpId, long roomId,GroupType type) {
        super(type.code);
        this.fromEpId = fromEpId;
        this.roomId = roomId;
    }

    @Override
    public short getHeaderLength() {
        return 16;
    }

    @Override
    public void writeTo(ByteBuffer bb) {
        // valueOf throws IllegalArgumentException for values outside 0 to 4294967295, so both ids
        // must fit in 32 unsigned bits.
        bb.putInt(UnsignedInteger.valueOf(this.fromEpId).intValue());
        bb.putInt(UnsignedInteger.valueOf(this.roomId).intValue());
    }

    @Override
    public void readFrom(ByteBuffer bb) {
        // fromIntBits reads the raw bits as unsigned, so a stored -1 comes back as 4294967295.
        this.fromEpId = UnsignedInteger.fromIntBits(bb.getInt()).longValue();
        this.roomId = UnsignedInteger.fromIntBits(bb.getInt()).longValue();
    }

    @Override
    public String toString() {
        // fromId is the id with the flag bits masked off by extractId.
        return "GroupHeader{" +
          "fromEpId=" + fromEpId +
          ", fromId=" + TcpConnection.extractId(fromEpId) +
          ", roomId=" + roomId +
          '}'+super.toString();
    }
}
