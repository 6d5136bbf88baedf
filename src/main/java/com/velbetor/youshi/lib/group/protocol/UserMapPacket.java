/*
 * Carries users keyed by userId as a 4-byte count followed by each User's encoding. The users are
 * taken in the SparseArray's index order, which is ascending userId.
 */
package com.velbetor.youshi.lib.group.protocol;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class UserMapPacket extends ByteStruct {

    public SparseArray<User> users = new SparseArray<User>();

    // constructors

    public UserMapPacket(SparseArray<User> users) {
        // Keeps a reference to the caller's SparseArray itself, so later changes to it show up in
        // this packet.
        this.users = users;
    }

    public UserMapPacket(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        int len = 4;
        for (int i = 0; i < users.size(); i++) {
            User user = users.valueAt(i);

            len += user.getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(users.size());
        for (int i = 0; i < users.size(); i++) {
            User user = users.valueAt(i);

            user.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        users.clear();
        int len = buffer.getInt();
        for (int i = 0; i < len; i++) {
            User user = new User();
            user.read(buffer);
            // A user whose id was already read overwrites the earlier one, so the map can end up
            // smaller than the count. A count of zero or less leaves it empty.
            users.put(user.userId, user);
        }
    }
}
