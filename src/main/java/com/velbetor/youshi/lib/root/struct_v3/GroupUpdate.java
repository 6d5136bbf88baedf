/*
 * Editable subset of a group record (id, name, type, description, flag), wrapped by
 * UpdateGroupRequest and refilled from the server's reply.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupUpdate extends ByteStruct {
    public int groupId;
    public String groupName;
    public short groupType;
    public String groupDescription;
    public int groupFlag;


    public GroupUpdate(int groupId, String groupName, short groupType, String groupDescription, int groupFlag) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupDescription = groupDescription;
        this.groupFlag = groupFlag;
    }

    @Override
    public int getLength() {
        // 10 is groupId and groupFlag at 4 bytes each plus the 2-byte groupType; the name and
        // description add their encoded lengths.
        return 10 + stringLength(groupName) + stringLength(groupDescription);
    }

    @Override
    public void write(ByteBuffer buf) {
        // This layout matches the first five fields of GroupInfo in the same order and widths, so
        // both classes must change together.
        buf.putInt(groupId);
        writeString(buf, groupName);
        buf.putShort(groupType);
        writeString(buf, groupDescription);
        buf.putInt(groupFlag);
    }

    @Override
    public void read(ByteBuffer buf) {
        groupId = buf.getInt();
        groupName = readString(buf);
        groupType = buf.getShort();
        groupDescription = readString(buf);
        groupFlag = buf.getInt();
    }
}
