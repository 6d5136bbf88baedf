/*
 * Connects the meeting service to the manager when binding completes: it records the binding and
 * the service on PageSyncManager, then initialises the service with the meeting id, user id and a
 * callback. The MeetEventHandler callback is built once in the constructor, so every reconnection
 * reuses the same instance.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velbetor.youshi.lib.base.LocalBinder;
import com.velbetor.youshi.lib.service.MmcuCallback;
import com.velbetor.youshi.lib.service.MmcuService;

class MmcuConnection implements ServiceConnection {
    final PageSyncManager pageSync;
    private MmcuCallback callback;

    MmcuConnection(PageSyncManager pageSync) {
        this.pageSync = pageSync;
        callback = new MeetEventHandler(this);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        pageSync.mmcuBound = true;
        pageSync.mmcuService = (MmcuService) ((LocalBinder) iBinder).getService();
        pageSync.mmcuService.init(pageSync.meetingId, pageSync.userId, callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
