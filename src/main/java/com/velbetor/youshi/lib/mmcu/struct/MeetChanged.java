/*
 * Wire struct for the class state: getLength sizes the buffer, write emits the fields in the order
 * read expects, and MeetMode maps the mode to and from its int.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The class's state: int chairMan, int micCount, int meetMode, int n, n member ids. */
public class MeetChanged extends ByteStruct {
    public int chairMan;
    public int micCount;
    public MeetMode meetMode = MeetMode.NONE;
    public List<Integer> memberIds = new ArrayList<>();

    @Override
    public int getLength() {
        // Four ints of 4 bytes each, plus 4 per id; three members give 16 + 12 = 28.
        return 16 + 4 * memberIds.size();
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(chairMan);
        buffer.putInt(micCount);
        buffer.putInt(meetMode.value);
        buffer.putInt(memberIds.size());
        for (int id : memberIds) {
            buffer.putInt(id);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        chairMan = buffer.getInt();
        micCount = buffer.getInt();
        meetMode = MeetMode.fromValue(buffer.getInt());
        // Cleared first, so reading into a reused instance replaces the list instead of appending
        // to it.
        memberIds.clear();
        int n = buffer.getInt();
        // The count comes from the buffer; a count of zero or less reads no ids.
        for (int i = 0; i < n; i++) {
            memberIds.add(buffer.getInt());
        }
    }

    /** NONE: not begun; DRAW: the board is on; CLOSE: the class is over. */
    public enum MeetMode {
        NONE(0), DRAW(1), CLOSE(2);

        public final int value;

        MeetMode(int value) {
            this.value = value;
        }

        /** NONE for an unknown value. */
        public static MeetMode fromValue(int value) {
            // Linear scan over the three constants; values 0, 1 and 2 map in declaration order.
            for (MeetMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return NONE;
        }
    }
}
