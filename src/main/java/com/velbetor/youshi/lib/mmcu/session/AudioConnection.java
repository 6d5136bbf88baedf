/*
 * Starts the audio stream once the audio service binds. It stores the service on the shared
 * PageSyncManager, picks a media server entry and starts the service with a new AudioListener that
 * reports back through the same manager. Nothing is started if the media list is null, no entry
 * matches, or the current user has no entry in memberMap.
 */
package com.velbetor.youshi.lib.mmcu.session;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velbetor.youshi.lib.base.LocalBinder;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerObject;
import com.velbetor.youshi.lib.service.AudioService;

class AudioConnection implements ServiceConnection {
    final PageSyncManager manager;

    AudioConnection(PageSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        manager.audioBound = true;
        manager.audioService = (AudioService) ((LocalBinder) iBinder).getService();

        Log.e(PageSyncManager.TAG, "onServiceConnected-->绑定音频服务");

        if (manager.mediaList == null) {
            Log.e(PageSyncManager.TAG, "onServiceConnected-->媒体列表是空的");
            return;
        }

        // Only the first entry whose serverType is "TAUD3" and whose serviceAddr splits on ':'
        // into exactly two parts is used. For "host:5000" the service gets "host" and port 5000; a
        // non-numeric port makes Integer.valueOf throw.
        for (int i = 0; i < manager.mediaList.size(); i++) {
            MediaServerObject object = (MediaServerObject) manager.mediaList.get(i);
            String[] array = object.serviceAddr.split(":");
            if ("TAUD3".equals(object.serverType) && array.length == 2) {

                if (manager.memberMap.get(manager.userId) == null) {
                    Log.e(PageSyncManager.TAG, "onServiceConnected-->自己不再成员列表");
                    return;
                }

                Log.e(PageSyncManager.TAG, "onServiceConnected-->" + manager.meetChanged.toString());

                // Set before start so the service begins with the current meetStarted flag.
                manager.audioService.setRunning(manager.meetStarted);

                manager.audioService.start(new AudioListener(this),
                                           array[0],
                                           Integer.valueOf(array[1]),
                                           manager.meetingId,
                                           manager.userId);

                break;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
