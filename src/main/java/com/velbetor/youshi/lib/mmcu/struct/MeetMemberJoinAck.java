/*
 * Join acknowledgement decoded by parse: chairman id, mic count and meet mode as three ints, then
 * an int member count and that many MeetMember records, stored in a SparseArray keyed by member
 * id.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import android.util.SparseArray;

import com.velbetor.youshi.lib.mmcu.struct.MeetChanged.MeetMode;

import java.nio.ByteBuffer;

public class MeetMemberJoinAck {

    public int chairMan;
    public int micCount;
    public MeetMode meetMode;
    public SparseArray meetMemberSparseArray;

    public MeetMemberJoinAck() {
        meetMemberSparseArray = new SparseArray();
    }

    public static MeetMemberJoinAck parse(ByteBuffer byteBuffer) {
        MeetMemberJoinAck meetMemberJoinAck = new MeetMemberJoinAck();
        meetMemberJoinAck.chairMan = byteBuffer.getInt();
        meetMemberJoinAck.micCount = byteBuffer.getInt();
        meetMemberJoinAck.meetMode = MeetMode.fromValue(byteBuffer.getInt());
        int count = byteBuffer.getInt();
        for (int i = 0; i < count; i++) {
            MeetMember meetMember = new MeetMember();
            meetMember.read(byteBuffer);
            // SparseArray.put replaces on a repeated id, so the later record wins and the array
            // can hold fewer entries than count.
            meetMemberJoinAck.meetMemberSparseArray.put(meetMember.id, meetMember);
        }
        return meetMemberJoinAck;
    }

    @Override
    public String toString() {
        return "MeetMemberJoinAck{" +
                "chairMan=" + chairMan +
                ", micCount=" + micCount +
                ", meetMode=" + meetMode.name() +
                ", meetMemberSparseArray=" + meetMemberSparseArray +
                '}';
    }
}
