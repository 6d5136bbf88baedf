/*
 * Receiver that acts on a non-empty "guid" extra. It optionally asks MessageService to send a
 * message to that value, then opens InviteActivity for it.
 */
package com.velbetor.only.youshi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velbetor.only.youshi.InviteActivity;
import com.velbetor.youshi.lib.service.MessageService;

public class InviteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String phone = intent.getStringExtra("guid");
        if(!TextUtils.isEmpty(phone)) {
            // The send request goes to MessageService with action sendMessageAction and the guid
            // parsed as the Intent data. It happens only when EXTRA_NEED_SEND is true.
            if (intent.getBooleanExtra("EXTRA_NEED_SEND", false)) {
                Intent noty = new Intent(context, MessageService.class);
                noty.setAction("sendMessageAction");
                noty.setData(Uri.parse(phone));
                context.startService(noty);
            }
            Intent origIntent = InviteActivity.newIntent(context, phone);
            origIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(origIntent);
        }
    }

}
