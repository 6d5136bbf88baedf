/*
 * Runnable that tells the page-sync listener, if one is set, that this account joined from another
 * device.
 */
package com.velbetor.youshi.lib.mmcu.session;

class HostNotifyTask implements Runnable {

    final MeetEventHandler handler;

    HostNotifyTask(MeetEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.listener != null) {
            handler.connection.pageSync.listener.onJoinedFromOtherDevice();
        }
    }
}
