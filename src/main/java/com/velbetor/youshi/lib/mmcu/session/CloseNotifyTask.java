package com.velbetor.youshi.lib.mmcu.session;

/**
 * Tells the listener this member was put out of the class; does nothing without a listener.
 */
class CloseNotifyTask implements Runnable {

    final MeetEventHandler handler;

    CloseNotifyTask(MeetEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.listener != null) {
            handler.connection.pageSync.listener.onForceLeave();
        }
    }
}
