/*
 * One media server entry on the wire: the int serverId, the serverType string, the short
 * serviceType, then the serviceAddr string; read and write keep this order.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class MediaServerObject extends ByteStruct {

    public int serverId;
    public String serverType;
    public short serviceType;
    public String serviceAddr;

    @Override
    public int getLength() {
        // 6 is the 4-byte int plus the 2-byte short; each string adds its stringLength, so if
        // stringLength gives 10 for each string the total is 26.
        return 6 + stringLength(serverType) + stringLength(serviceAddr);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(serverId);
        writeString(buffer, serverType);
        buffer.putShort(serviceType);
        writeString(buffer, serviceAddr);
    }

    @Override
    public void read(ByteBuffer buffer) {
        serverId = buffer.getInt();
        serverType = readString(buffer);
        serviceType = buffer.getShort();
        serviceAddr = readString(buffer);
    }

    @Override
    public String toString() {
        return "MediaServerObject{" +
                "m_ServerId=" + serverId +
                ", m_ServerType='" + serverType + '\'' +
                ", m_ServiceType=" + serviceType +
                ", m_ServiceAddr='" + serviceAddr + '\'' +
                '}';
    }
}
