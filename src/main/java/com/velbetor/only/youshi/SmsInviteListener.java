/*
 * Turns the invite template response into an SMS draft. On success it opens a messaging app
 * addressed to the stored phone, with the template as the body; otherwise it shows the server's
 * message as a toast.
 */
package com.velbetor.only.youshi;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.common.base.Objects;

import org.json.JSONObject;

class SmsInviteListener implements Response.Listener {
    final ContactAdapter adapter;
    final String phone;

    SmsInviteListener(ContactAdapter adapter, String phone) {
        this.adapter = adapter;
        this.phone = phone;
    }

    @Override
    public void onResponse(Object inviteJson) {
        onInviteResponse((String) inviteJson);
    }

    public void onInviteResponse(String inviteJson) {
        try {
            JSONObject inviteObject = new JSONObject(inviteJson);
            // Only a result equal to the string "0" counts as success, and any other value shows
            // the message field instead.
            if (Objects.equal("0", inviteObject.getString("result"))) {
                String smsTemplate = inviteObject.getString("template");
                Intent sendIntent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + this.phone));
                sendIntent.putExtra("sms_body", smsTemplate);
                this.adapter.activity.startActivity(sendIntent);
                return;
            }
            Toast.makeText(this.adapter.activity, inviteObject.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
