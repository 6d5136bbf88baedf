/*
 * Runnable that passes an enabled or disabled flag to the page sync manager's listener through
 * onEnabledChanged, and does nothing when no listener is set.
 */
package com.velbetor.youshi.lib.mmcu.session;

class StateChangeTask implements Runnable {
    final boolean enabled;
    final MeetEventHandler owner;

    StateChangeTask(MeetEventHandler pthis, boolean enabled) {
        owner = pthis;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (owner.connection.pageSync.listener != null) {
            owner.connection.pageSync.listener.onEnabledChanged(enabled);
        }
    }
}
