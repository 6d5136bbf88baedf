package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

class MemberUpdateTask implements Runnable {
    final MeetMember member;
    final MeetEventHandler owner;

    MemberUpdateTask(MeetEventHandler pthis, MeetMember member) {
        owner = pthis;
        this.member = member;
    }

    @Override
    public void run() {
        // Does nothing without a listener. After a join, the member map is pushed again through
        // onMembersChanged.
        if (owner.connection.pageSync.listener != null) {
            owner.connection.pageSync.listener.onMemberJoined(member);
            owner.connection.pageSync.listener.onMembersChanged(
                    owner.connection.pageSync.memberMap);
        }
    }
}
