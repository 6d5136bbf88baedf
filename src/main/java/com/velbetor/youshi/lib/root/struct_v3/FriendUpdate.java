/*
 * Friend edit payload nested inside UpdateFriendRequest, carrying id, nickname, flag and remark in
 * that wire order.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class FriendUpdate extends ByteStruct {
    public int friendId;
    public String nickName;
    public int flag;
    public String remark;

    public FriendUpdate() {
    }

    public FriendUpdate(int friendId, String nickName, int flag, String remark) {
        this.friendId = friendId;
        this.nickName = nickName;
        this.flag = flag;
        this.remark = remark;
    }

    @Override
    public int getLength() {
        // 8 is the two ints, friendId and flag; the two strings add their encoded lengths.
        return 8 + stringLength(nickName) + stringLength(remark);
    }

    @Override
    public void write(ByteBuffer buf) {
        // The flag int sits between the two strings, so write and read must keep this
        // interleaving.
        buf.putInt(friendId);
        writeString(buf, nickName);
        buf.putInt(flag);
        writeString(buf, remark);
    }

    @Override
    public void read(ByteBuffer buf) {
        friendId = buf.getInt();
        nickName = readString(buf);
        flag = buf.getInt();
        remark = readString(buf);
    }

}
