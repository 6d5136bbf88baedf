/*
 * Holds a from id, a to id and a list of EndPoint records, written as two ints, a count and then
 * each endpoint in list order. getLength adds 12 fixed bytes to every endpoint's own length, and
 * read rebuilds the list from the count. The only constructor takes a buffer.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OnlineAckPacket extends ByteStruct {

    public int fromId;
    public int toId;
    public ArrayList<EndPoint> endPoints = new ArrayList<EndPoint>();

    // constructors

    public OnlineAckPacket(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        // Four bytes each for fromId, toId and the endpoint count.
        int len = 4 + 4 + 4;
        for (int i = 0; i < endPoints.size(); i++) {
            EndPoint endPoint = endPoints.get(i);
            len += endPoint.getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromId);
        buffer.putInt(toId);
        buffer.putInt(endPoints.size());
        for (int i = 0; i < endPoints.size(); i++) {
            EndPoint endPoint = endPoints.get(i);
            endPoint.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        fromId = buffer.getInt();
        toId = buffer.getInt();
        int len = buffer.getInt();
        // Old endpoints are dropped before new ones are added, so reading again replaces the list
        // rather than appending to it.
        endPoints.clear();
        for (int i = 0; i < len; i++) {
            EndPoint endPoint = new EndPoint();
            endPoint.read(buffer);
            endPoints.add(endPoint);
        }
    }

    // override Object methods

    @Override
    public String toString() {
        return "OnlineAck{" +
                "fromId=" + fromId +
                ", toId=" + toId +
                ", endPoints=" + endPoints +
                '}';
    }
}
