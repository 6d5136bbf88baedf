/*
 * Byte struct carrying the pages XML for either the whiteboard or the document share; write and
 * read use the same field order, so a struct round-trips.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

/** Board or document pages for the class: int type code, then the pages XML as a long string. */
public class BinaryData extends ByteStruct {
    public BinaryType type = BinaryType.WHITE_BOARD;
    public String data;

    @Override
    public int getLength() {
        // Four bytes for the type code plus the long string's encoded size.
        return 4 + longStringLength(data);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(type.code);
        writeLongString(buffer, data);
    }

    @Override
    public void read(ByteBuffer buffer) {
        type = BinaryType.fromCode(buffer.getInt());
        data = readLongString(buffer);
    }

    public enum BinaryType {
        WHITE_BOARD(1), DOC_SHARE(2);

        public final int code;

        BinaryType(int code) {
            this.code = code;
        }

        /** WHITE_BOARD for an unknown code. */
        public static BinaryType fromCode(int code) {
            // Only 2 maps to DOC_SHARE; 1, 0 or 7 all map to WHITE_BOARD.
            return code == DOC_SHARE.code ? DOC_SHARE : WHITE_BOARD;
        }
    }
}
