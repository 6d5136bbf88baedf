/*
 * On a broadcast carrying a status extra, logs and makes every group connection that has a
 * reconnect task reset itself and handle a lost connection.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GroupNetworkReceiver extends BroadcastReceiver {

    final GroupService service;

    GroupNetworkReceiver(GroupService _service) {
        this.service = _service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("status")) {
            Log.e("GroupService","网络发生改变,重新连接到服务器－－－－－>");
            for (int i = 0; i < service.groups.size(); i++) {
                if(null != service.groups.valueAt(i)) {
                    // Connections without a reconnectTask are left alone, and null entries in
                    // groups are skipped.
                    if(service.groups.valueAt(i).reconnectTask != null) {
                        service.groups.valueAt(i).resetConnection();
                        service.groups.valueAt(i).onConnectionLost();
                    }
                }
            }
        }
    }
}
