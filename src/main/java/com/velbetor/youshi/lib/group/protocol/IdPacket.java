/*
 * Wraps a single int id as a fixed 4-byte packet written and read with putInt and getInt.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class IdPacket extends ByteStruct {

    public int value;

    // constructors

    public IdPacket(int value) {
        this.value = value;
    }

    // methods

    @Override
    public int getLength() {
        // One int, so four bytes.
        return 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(value);
    }

    @Override
    public void read(ByteBuffer buffer) {
        value = buffer.getInt();
    }
}
