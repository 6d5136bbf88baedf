/*
 * Carries a list of EndPoint records, framed by a 4-byte count and then each endpoint's encoding
 * in list order. getLength adds every endpoint's length to the 4 bytes of the count, so it tracks
 * what write emits. read rebuilds the list from scratch.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OnlineNotifyPacket extends ByteStruct {

    public ArrayList<EndPoint> onlineNotifies = new ArrayList<EndPoint>();

    // constructors

    public OnlineNotifyPacket() {
    }

    public OnlineNotifyPacket(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        int len = 4;
        for (int i = 0; i < onlineNotifies.size(); i++) {
            EndPoint endPoint = onlineNotifies.get(i);
            len += endPoint.getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(onlineNotifies.size());
        for (int i = 0; i < onlineNotifies.size(); i++) {
            EndPoint endPoint = onlineNotifies.get(i);
            endPoint.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // A count of zero or less reads no endpoints and leaves the list empty.
        int len = buffer.getInt();
        onlineNotifies.clear();
        for (int i = 0; i < len; i++) {
            EndPoint endPoint = new EndPoint();
            endPoint.read(buffer);
            onlineNotifies.add(endPoint);
        }
    }

    // override Object methods

    @Override
    public String toString() {
        return "OnlineNotify{" +
                "onlineNotifies=" + onlineNotifies +
                '}';
    }
}
