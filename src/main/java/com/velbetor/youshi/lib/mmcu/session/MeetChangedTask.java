/*
 * Runnable that hands a MeetChanged value to the page sync manager's listener, reached through the
 * event handler's connection, and does nothing when no listener is set.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;

class MeetChangedTask implements Runnable {
    final MeetChanged changed;
    final MeetEventHandler owner;

    MeetChangedTask(MeetEventHandler pthis, MeetChanged changed) {
        owner = pthis;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (owner.connection.pageSync.listener != null) {
            owner.connection.pageSync.listener.onMeetChanged(changed);
        }
    }
}
