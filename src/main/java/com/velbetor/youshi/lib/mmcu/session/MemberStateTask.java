/*
 * Runnable that hands a meeting message and its sender's record, looked up again in memberMap when
 * it runs, to the listener's onMemberStatusChanged; it does nothing without a listener.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;

class MemberStateTask implements Runnable {

    final MeetEventHandler handler;
    final MeetMessage message;

    MemberStateTask(MeetEventHandler handler, MeetMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.listener != null) {
            handler.connection.pageSync.listener.onMemberStatusChanged(
                    handler.connection.pageSync.memberMap.get(message.fromId), message);
        }
    }
}
