/*
 * An int code followed by a string, packed with the ByteStruct string helpers. read must take the
 * fields in the same order that write puts them.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class IntStringStruct extends ByteStruct {
    public int code;
    public String text;

    public IntStringStruct() {}
    public IntStringStruct(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public int size() {
        // Four bytes for the code plus the length that encodedStringLength gives for text, which
        // must match what writeString writes.
        return 4 + encodedStringLength(text);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(code);
        writeString(buffer, text);
    }

    @Override
    public void read(ByteBuffer buffer) {
        code = buffer.getInt();
        text = readString(buffer);
    }
}
