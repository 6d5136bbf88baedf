/*
 * Timestamped id list: encode writes an 8-byte timestamp, a 4-byte count and each id as a 4-byte
 * int, and decode reads them back in that order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class IdListPacket extends ByteStruct {

    public long timestamp;
    public ArrayList<Integer> ids = new ArrayList<Integer>();

    public IdListPacket(long timestamp, ArrayList<Integer> ids) {
        this.timestamp = timestamp;
        // Copies the given list, so later changes to the caller's list do not alter the packet.
        this.ids = new ArrayList<Integer>(ids);
    }

    @Override
    public int encodedLength() {
        // Two ids give 8 + 4 + 2 * 4 = 20 bytes.
        int length = 8 + 4; // timestamp + length

        for (int i = 0; i < ids.size(); ++i) {
            length += 4; // Integer
        }

        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putLong(timestamp);
        buffer.putInt(ids.size());
        for (int i = 0; i < ids.size(); ++i) {
            buffer.putInt(ids.get(i));
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        timestamp = buffer.getLong();
        int length = buffer.getInt();
        // Clearing first means decoding into a reused packet replaces the ids rather than
        // extending them.
        ids.clear();

        for (int i = 0; i < length; ++i) {
            ids.add(buffer.getInt());
        }
    }
}
