/*
 * Inbound struct for a screen cast: read takes three ints in order, width, height and castId, 12
 * bytes in all.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class CastScreen extends ByteStruct {

    public int width;
    public int height;
    public int castId;

    @Override
    public int getLength() {
        // Reports zero length and write puts nothing, so this struct only decodes.
        return 0;
    }

    @Override
    public void write(ByteBuffer buffer) {

    }

    @Override
    public void read(ByteBuffer buffer) {
        width = buffer.getInt();
        height = buffer.getInt();
        castId = buffer.getInt();
    }

    @Override
    public String toString() {
        return "CastScreen{" +
                "width=" + width +
                ", height=" + height +
                ", castId=" + castId +
                '}';
    }
}
