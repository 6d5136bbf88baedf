package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

class MemberAddTask implements Runnable {
    final MeetMember member;
    final MeetEventHandler owner;

    MemberAddTask(MeetEventHandler pthis, MeetMember member) {
        owner = pthis;
        this.member = member;
    }

    @Override
    public void run() {
        // Does nothing without a listener. After a join, the member map is pushed again through
        // onPagesLoaded.
        if (owner.controller.syncManager.listener != null) {
            owner.controller.syncManager.listener.onMemberJoined(member);
            owner.controller.syncManager.listener.onPagesLoaded(
                    owner.controller.syncManager.memberMap);
        }
    }
}
