/*
 * Lists endpoint ids, framed as a 4-byte count followed by each id as a 4-byte int. getLength is 4
 * plus 4 per id, so two ids need 12 bytes.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OfflineNotifyPacket extends ByteStruct {

    public ArrayList<Integer> epIds = new ArrayList<Integer>();

    // constructors

    public OfflineNotifyPacket() {
    }

    public OfflineNotifyPacket(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        return 4 + 4 * epIds.size();
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(epIds.size());
        for (int i = 0; i < epIds.size(); i++) {
            buffer.putInt(epIds.get(i));
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Clearing first keeps out ids from an earlier read. A count of zero or less leaves the
        // list empty.
        epIds.clear();
        int len = buffer.getInt();
        for (int i = 0; i < len; i++) {
            epIds.add(buffer.getInt());
        }
    }

    // override Object methods

    @Override
    public String toString() {
        return "OfflineNotify{" +
                "epIds=" + epIds +
                '}';
    }
}
