/*
 * Sends a GroupUpdate followed by an 8-byte version, and reads both back into the same objects
 * from the reply.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class UpdateGroupRequest extends ByteStruct {
    public final GroupUpdate group;
    public long version;

    public UpdateGroupRequest(GroupUpdate group) {
        this.group = group;
    }


    @Override
    public int getLength() {
        // 8 is the version long appended after the group bytes.
        return 8 + group.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        group.write(buf);
        buf.putLong(version);
    }

    @Override
    public void read(ByteBuffer buf) {
        group.read(buf);
        version = buf.getLong();
    }
}
