/*
 * Fixed-size friend removal packet of two ints and two single bytes, which the server echoes back
 * into the same fields.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class RemoveFriendRequest extends ByteStruct {
    public int userId;
    public int friendId;
    /**
     * type defaults to 1 and status to 0 for every outgoing request; read overwrites both from the
     * reply.
     */
    public byte type = 1;
    public byte status;

    public RemoveFriendRequest() {
    }

    public RemoveFriendRequest(int userId, int friendId) {
        this.userId = userId;
        this.friendId = friendId;
    }


    @Override
    public int getLength() {
        return 10;
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        buf.putInt(friendId);
        buf.put(type);
        buf.put(status);

    }

    @Override
    public void read(ByteBuffer buf) {
        userId = buf.getInt();
        friendId = buf.getInt();
        type = buf.get();
        status = buf.get();
    }
}
