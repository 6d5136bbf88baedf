package com.velbetor.youshi.lib.mmcu.session;

/**
 * Tells the listener the class is closed; does nothing without a listener.
 */
class EndMeetTask implements Runnable {

    final MeetEventHandler handler;

    EndMeetTask(MeetEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.listener != null) {
            handler.connection.pageSync.listener.onMeetClosed();
        }
    }
}
