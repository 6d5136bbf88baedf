/*
 * Sends one EndPoint followed by an 8-byte room version. The endpoint's bytes come first, so read
 * fills the endpoint and then takes the long.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class OnlinePacket extends ByteStruct {

    public EndPoint endPoint = new EndPoint();
    public long roomVersion;

    // constructors

    public OnlinePacket(EndPoint endPoint, long roomVersion) {
        this.endPoint = endPoint;
        this.roomVersion = roomVersion;
    }

    // methods

    @Override
    public int getLength() {
        // The long roomVersion adds 8 bytes after the endpoint.
        return endPoint.getLength() + 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        endPoint.write(buffer);
        buffer.putLong(roomVersion);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Reads into the existing endPoint object rather than a new one, so any other reference to
        // that object sees the new values.
        endPoint.read(buffer);
        roomVersion = buffer.getLong();
    }

    // override Object methods


    @Override
    public String toString() {
        return "Online{" +
                "endPoint=" + endPoint +
                ", roomVersion=" + roomVersion +
                '}';
    }
}
