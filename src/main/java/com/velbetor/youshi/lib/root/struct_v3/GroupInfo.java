/*
 * Full group record as returned by the server, used by GroupRequest and GroupsByUser; GroupsByUser
 * indexes these records by serverId.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupInfo extends ByteStruct {
    public int groupId;
    public String groupName;
    public short groupType;
    public String groupDescription;
    public int groupFlag;
    public int maxMember;
    public int creator;
    public int serverId;
    public long groupVersion;

    @Override
    public int getLength() {
        // 30 counts the fixed fields: groupId, groupFlag, maxMember, creator and serverId as five
        // 4-byte ints, plus the 2-byte groupType and the 8-byte groupVersion, 20 + 2 + 8.
        return 30 + stringLength(groupName) + stringLength(groupDescription);
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(groupId);
        writeString(buf, groupName);
        // groupType takes only 2 bytes on the wire, unlike the surrounding 4-byte ints, so read
        // must use getShort at the same place.
        buf.putShort(groupType);
        writeString(buf, groupDescription);
        buf.putInt(groupFlag);
        buf.putInt(maxMember);
        buf.putInt(creator);
        buf.putInt(serverId);
        buf.putLong(groupVersion);
    }

    @Override
    public void read(ByteBuffer buf) {
        // Reads in exactly the order write emits, leaving buf at the first byte after groupVersion
        // for the next record.
        groupId = buf.getInt();
        groupName = readString(buf);
        groupType = buf.getShort();
        groupDescription = readString(buf);
        groupFlag = buf.getInt();
        maxMember = buf.getInt();
        creator = buf.getInt();
        serverId = buf.getInt();
        groupVersion = buf.getLong();
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupType=" + groupType +
                ", groupDescription='" + groupDescription + '\'' +
                ", groupFlag=" + groupFlag +
                ", maxMember=" + maxMember +
                ", creator=" + creator +
                ", serverId=" + serverId +
                ", groupVersion=" + groupVersion +
                '}';
    }
}
