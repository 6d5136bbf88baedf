/*
 * Looks up one server by id; the reply refills serverId and the embedded ServerEntry, and
 * getServerById returns the whole struct.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class ServerByIdRequest extends ByteStruct {
    public int serverId;
    public ServerEntry server = new ServerEntry();

    public ServerByIdRequest(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public int getLength() {
        // 4 is the serverId int, followed by the ServerEntry's own length.
        return 4 + server.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(serverId);
        server.write(buf);
    }

    @Override
    public void read(ByteBuffer buf) {
        serverId = buf.getInt();
        server.read(buf);
    }
}
