/*
 * Describes one member by id, name, role and flags, encoded as an int, a string and two more ints,
 * in that order. getLength adds 12 fixed bytes to stringLength of the name. read takes the fields
 * back in the order write puts them.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class User extends ByteStruct {

    public int userId;
    public String name;
    public int role;
    public int flags;

    // constructors

    public User() {
    }

    public User(int userId, String name, int role, int flags) {
        this.userId = userId;
        this.name = name;
        this.role = role;
        this.flags = flags;
    }

    public User(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        // 12 covers userId, role and flags; the name sits between the first int and the other two.
        return 12 + stringLength(name);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(userId);
        writeString(buffer, name);
        buffer.putInt(role);
        buffer.putInt(flags);
    }

    @Override
    public void read(ByteBuffer buffer) {
        userId = buffer.getInt();
        // The name comes right after userId, so reading role before it would misalign every later
        // field.
        name = readString(buffer);
        role = buffer.getInt();
        flags = buffer.getInt();
    }

    // override Object methods

    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", role=" + role +
                ", flags=" + flags +
                '}';
    }
}
