/*
 * When a broadcast carries a status extra and the message service has a notify task, resets its
 * connection and then treats that connection as lost.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MessageNetworkReceiver extends BroadcastReceiver{

    final MessageService service;

    MessageNetworkReceiver(MessageService _service) {
        this.service = _service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("status") && service.notifyTask != null) {
            Log.e("MessageService","网络发生改变,重新连接到服务器－－－－－>");
            service.connection.resetConnection();
            service.connection.onConnectionLost();
        }
    }
}
