/*
 * Runnable that reports a departed member, and then the current member map, to the page sync
 * listener.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

class MemberLeaveTask implements Runnable {
    final MeetMember member;
    final MeetEventHandler owner;

    /**
     * pthis is the MeetEventHandler whose connection supplies the pageSync listener and the member
     * map that run reads.
     */
    MemberLeaveTask(MeetEventHandler pthis, MeetMember member) {
        owner = pthis;
        this.member = member;
    }

    @Override
    public void run() {
        // Does nothing without a listener. After a departure, the member map is pushed again
        // through onMembersChanged.
        if (owner.connection.pageSync.listener != null) {
            owner.connection.pageSync.listener.onMemberLeft(member);
            owner.connection.pageSync.listener.onMembersChanged(
                    owner.connection.pageSync.memberMap);
        }
    }
}
