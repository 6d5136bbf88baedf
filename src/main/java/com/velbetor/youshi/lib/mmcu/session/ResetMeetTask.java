package com.velbetor.youshi.lib.mmcu.session;

/**
 * Posted after a failed connection. It unbinds any bound services, empties members and pages, then
 * reports an empty member map and the failed join.
 */
class ResetMeetTask implements Runnable {

    final MeetEventHandler handler;

    ResetMeetTask(MeetEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.connection.pageSync.mmcuBound) {
            // The flag is cleared before unbinding, so a second run never unbinds the same
            // connection again.
            handler.connection.pageSync.mmcuBound = false;
            handler.connection.pageSync.context.unbindService(handler.connection.pageSync.mmcuConnection);
        }
        if (handler.connection.pageSync.audioBound) {
            handler.connection.pageSync.audioBound = false;
            handler.connection.pageSync.context.unbindService(handler.connection.pageSync.audioConnection);
        }
        handler.connection.pageSync.memberMap.clear();
        handler.connection.pageSync.pageCache.clear();
        handler.connection.pageSync.listener.onMembersChanged(handler.connection.pageSync.memberMap);
        handler.connection.pageSync.listener.onJoinFailed();
    }
}
