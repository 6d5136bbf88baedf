package com.velbetor.youshi.lib.mmcu.session;

/**
 * Does the same unbinding and clearing as ResetMeetTask, but reports a broken connection, with the
 * current meeting, instead of a failed join.
 */
class ResetAndNotifyTask implements Runnable {

    final MeetEventHandler handler;

    ResetAndNotifyTask(MeetEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.mmcuBound) {
            handler.connection.pageSync.mmcuBound = false;
            handler.connection.pageSync.context.unbindService(handler.connection.pageSync.mmcuConnection);
        }
        if (handler.connection.pageSync.audioBound) {
            handler.connection.pageSync.audioBound = false;
            handler.connection.pageSync.context.unbindService(handler.connection.pageSync.audioConnection);
        }
        handler.connection.pageSync.memberMap.clear();
        handler.connection.pageSync.pageCache.clear();
        // The listener is called without a null check here, so it must be set before this task
        // runs.
        handler.connection.pageSync.listener.onMembersChanged(handler.connection.pageSync.memberMap);
        handler.connection.pageSync.listener.onConnectionBroken(handler.connection.pageSync.meeting);
    }
}
