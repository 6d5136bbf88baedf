/*
 * Serializes one directory entry in a fixed order: the int id, then the type string, then the
 * address string, using ByteStruct's string helpers. getLength must count exactly what write
 * emits, and read must consume the fields in the same order write produced them.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

/** A server of the directory: int id, its type name and its "host:port" address. */
public class ServerEntry extends ByteStruct {
    public int id;
    public String type;
    public String address;

    @Override
    public int getLength() {
        // Four bytes for the int id plus whatever the base class counts for each string, so the
        // buffer passed to write needs at least this many bytes remaining.
        return 4 + stringLength(type) + stringLength(address);
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(id);
        writeString(buf, type);
        writeString(buf, address);
    }

    @Override
    public void read(ByteBuffer buf) {
        id = buf.getInt();
        type = readString(buf);
        address = readString(buf);
    }

    public enum ServerType {
        MSGR("MSGR"), CMCU("CMCU");

        public final String value;

        ServerType(String value) {
            this.value = value;
        }
    }
}
