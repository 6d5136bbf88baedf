/*
 * On each received broadcast, posts a FriendSyncTask to the message service handler, but only
 * while friendSyncPending is still set.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FriendSyncReceiver extends BroadcastReceiver {

    final MessageService service;

    FriendSyncReceiver(MessageService _service) {
        this.service = _service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service.friendSyncPending) {
            service.handler.post(new FriendSyncTask(this));
        }
    }
}
