/*
 * Carries a user id out and gets that user's friends back, decoding a count followed by that many
 * FriendInfo records.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class FriendList extends ByteStruct {
    public int userId;
    public SparseArray friends = new SparseArray();

    public FriendList() {
    }

    public FriendList(int userId) {
        this.userId = userId;
    }

    @Override
    public int getLength() {
        // 8 bytes hold userId and the count. For an outgoing request the map is empty, so the
        // length is just 8.
        int len = 8;
        for (int i = 0; i < friends.size(); i++) {
            len += ((FriendInfo) friends.valueAt(i)).getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        buf.putInt(friends.size());
        for (int i = 0; i < friends.size(); i++) {
            ((FriendInfo) friends.valueAt(i)).write(buf);
        }
    }

    @Override
    public void read(ByteBuffer buf) {
        userId = buf.getInt();
        int nFriends = buf.getInt();
        for (int i = 0; i < nFriends; i++) {
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.read(buf);
            // Records are keyed by userId, so a duplicate id replaces the earlier entry, and read
            // adds to any entries already present.
            friends.put(friendInfo.userId, friendInfo);
        }
    }
}
