/*
 * Pairs a room version with a Group, writing the 8-byte long first and then the group's own
 * encoding.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupInfoPacket extends ByteStruct {

    public long roomVersion;
    public Group group = new Group();

    // constructors

    public GroupInfoPacket() {
    }

    /**
     * roomVersion stays 0 until it is set, and the given group replaces the default one.
     */
    public GroupInfoPacket(Group group) {
        this.group = group;
    }

    public GroupInfoPacket(ByteBuffer buffer) {
        // The group field's initializer has already run, so read fills that new Group in place.
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        int len = 8;
        len += group.getLength();
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putLong(roomVersion);
        group.write(buffer);
    }

    @Override
    public void read(ByteBuffer buffer) {
        roomVersion = buffer.getLong();
        group.read(buffer);
    }
}
