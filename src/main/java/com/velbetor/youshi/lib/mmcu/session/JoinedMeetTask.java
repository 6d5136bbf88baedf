/*
 * Runnable posted after a join ack that reports the join to a set listener: the joined meeting
 * first, then, only for non-private meetings, a MeetChanged built from the ack's chairman, mode
 * and mic count, and last the member map.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting.MeetType;

class JoinedMeetTask implements Runnable {

    final MeetEventHandler handler;
    final MeetMemberJoinAck joinAck;

    JoinedMeetTask(MeetEventHandler handler, MeetMemberJoinAck joinAck) {
        this.handler = handler;
        this.joinAck = joinAck;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.listener != null) {
            handler.connection.pageSync.listener.onMeetJoined(handler.connection.pageSync.meeting);
            // meeting is read without a null check, so it must be set before this runs.
            if (handler.connection.pageSync.meeting.meetType != MeetType.PRIVATE) {
                MeetChanged meetChanged = new MeetChanged();
                meetChanged.chairMan = joinAck.chairMan;
                meetChanged.meetMode = joinAck.meetMode;
                meetChanged.micCount = joinAck.micCount;
                handler.connection.pageSync.listener.onMeetChanged(meetChanged);
            }
            handler.connection.pageSync.listener.onMembersChanged(handler.connection.pageSync.memberMap);
        }
    }
}
