/*
 * Asks for all servers of one type string and collects the reply's entries in order; createMeeting
 * uses it to pick a CMCU server.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ServerByTypeRequest extends ByteStruct {
    public String serverType;
    public ArrayList<ServerEntry> servers = new ArrayList<ServerEntry>();

    public ServerByTypeRequest(String serverType) {
        this.serverType = serverType;
    }

    @Override
    public int getLength() {
        // 4 reserves the count int. An outgoing request has no servers, so its length is 4 plus
        // the type string.
        int len = 4;
        len += stringLength(serverType);
        for (int i = 0; i < servers.size(); i++) {
            len += servers.get(i).getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buf) {
        writeString(buf, serverType);
        buf.putInt(servers.size());
        for (int i = 0; i < servers.size(); i++) {
            servers.get(i).write(buf);
        }
    }

    @Override
    public void read(ByteBuffer buf) {
        // Clearing first keeps a reused instance from mixing entries from different replies; the
        // list is empty when the count is 0.
        servers.clear();
        serverType = readString(buf);
        int n = buf.getInt();
        for (int i = 0; i < n; i++) {
            ServerEntry entry = new ServerEntry();
            entry.read(buf);
            servers.add(entry);
        }
    }
}
