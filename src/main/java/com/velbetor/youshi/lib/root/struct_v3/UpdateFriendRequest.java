/*
 * Wraps a FriendUpdate with the owner's user id and a trailing 8-byte version that the server's
 * reply fills in.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class UpdateFriendRequest extends ByteStruct {
    public int userId;
    public FriendUpdate friend = new FriendUpdate();
    public long version;

    public UpdateFriendRequest(int userId, FriendUpdate friend) {
        this.userId = userId;
        this.friend = friend;
    }


    @Override
    public int getLength() {
        // 12 is the userId int plus the 8-byte version.
        return 12 + friend.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        friend.write(buf);
        // The version slot is always written as 0; only read sets the field.
        buf.putLong(0);
    }

    @Override
    public void read(ByteBuffer buf) {
        userId = buf.getInt();
        friend.read(buf);
        version = buf.getLong();
    }
}
