/*
 * Group member record that updateGroupMember sends inside a SyncRecord, carrying user id,
 * nickname, role and flag in wire order.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupMember extends ByteStruct {
    public int userId;
    public String nickName;
    public int role;
    public int flag;

    public GroupMember() {
    }

    public GroupMember(int userId, String nickName, int role, int flag) {
        this.userId = userId;
        this.nickName = nickName;
        this.role = role;
        this.flag = flag;
    }

    @Override
    public int getLength() {
        // 12 is the three ints userId, role and flag; the nickname adds its encoded length.
        return 12 + stringLength(nickName);
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        writeString(buf, nickName);
        buf.putInt(role);
        buf.putInt(flag);
    }

    @Override
    public void read(ByteBuffer buf) {
        // read mirrors write field for field and overwrites every field.
        userId = buf.getInt();
        nickName = readString(buf);
        role = buf.getInt();
        flag = buf.getInt();
    }
}
