/*
 * Describes a group by name, description, creator and flags, encoded as two strings followed by
 * two ints. getLength adds 8 bytes for the ints to whatever stringLength gives for each string.
 * read consumes the fields in exactly the order write produces them.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class Group extends ByteStruct {

    public String name;
    public String description;
    public int creator;
    public int flags;

    // constructors

    public Group() {
    }

    public Group(String name, String description, int creator, int flags) {
        this.name = name;
        this.description = description;
        this.creator = creator;
        this.flags = flags;
    }

    // methods

    @Override
    public int getLength() {
        // Eight bytes cover creator and flags; the sizes of the two strings come from
        // stringLength.
        int len = 8;
        len += stringLength(name);
        len += stringLength(description);
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        writeString(buffer, name);
        writeString(buffer, description);
        buffer.putInt(creator);
        buffer.putInt(flags);
    }

    @Override
    public void read(ByteBuffer buffer) {
        name = readString(buffer);
        description = readString(buffer);
        creator = buffer.getInt();
        flags = buffer.getInt();
    }

    // override Object methods

    @Override
    public String toString() {
        return "Group{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", creator=" + creator +
                ", flags=" + flags +
                '}';
    }
}
