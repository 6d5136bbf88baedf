/*
 * Two ints packed as a fixed 8-byte record, written and read in the same order using the buffer's
 * byte order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class IntPairStruct extends ByteStruct {
    public int first;
    public int second;

    public IntPairStruct(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int size() {
        // Two 4-byte ints make 8 bytes; this must match what write puts in the buffer.
        return 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(first);
        buffer.putInt(second);
    }

    @Override
    public void read(ByteBuffer buffer) {
        first = buffer.getInt();
        second = buffer.getInt();
    }
}
