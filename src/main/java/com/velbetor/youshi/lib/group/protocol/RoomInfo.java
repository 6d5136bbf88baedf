/*
 * Holds a room's version, its Group and its users keyed by userId. write emits the version, the
 * group, a user count and then each user in the SparseArray's index order. read reverses that and
 * keys each user by the userId it has just read.
 */
package com.velbetor.youshi.lib.group.protocol;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class RoomInfo extends ByteStruct {

    public long roomVersion;
    public Group group = new Group();
    public SparseArray<User> users = new SparseArray<User>();

    // constructors

    public RoomInfo() {
    }

    public RoomInfo(ByteBuffer buffer) {
        read(buffer);
    }

    // methods


    @Override
    public int getLength() {
        // 12 = 8 for roomVersion + 4 for the user count; the group and each user add their own
        // lengths.
        int len = 12;
        len += group.getLength();
        for (int i = 0; i < users.size(); i++) {
            User user = users.valueAt(i);
            len += user.getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putLong(roomVersion);
        group.write(buffer);
        buffer.putInt(users.size());
        for (int i = 0; i < users.size(); i++) {
            User user = users.valueAt(i);
            user.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        roomVersion = buffer.getLong();
        group.read(buffer);
        int len = buffer.getInt();
        users.clear();
        for (int i = 0; i < len; i++) {
            User user = new User();
            user.read(buffer);
            // put replaces any user already stored under that id, so duplicate ids in the input
            // leave fewer users than the count said.
            users.put(user.userId, user);
        }
    }

    // override Object methods

    @Override
    public String toString() {
        return "RoomInfo{" +
                "roomVersion=" + roomVersion +
                ", group=" + group +
                ", users=" + users +
                '}';
    }
}
