/*
 * On a dialog click, extracts the conference id from the message and starts an ACTION_VIEW
 * activity for a zeno:DoJoinConf URI carrying it.
 */
package com.velbetor.youshi.lib.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

class JoinConferenceClickListener implements DialogInterface.OnClickListener {

    final MessageService service;
    final String message;

    JoinConferenceClickListener(MessageService _service, String _message) {
        this.service = _service;
        this.message = _message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StringBuffer confIdDigits = new StringBuffer();
        // Digits after the last confid= are taken up to the first non-digit, e.g. "x confid=123&a"
        // gives 123; if confid= is absent, lastIndexOf gives -1 and scanning starts at index 6.
        int confIdStartIndex = message.lastIndexOf("confid=") + 7;
        for (int i = confIdStartIndex; i < message.length(); i++) {
            if (message.charAt(i) >= '0' && message.charAt(i) <= '9') {
                confIdDigits.append(message.charAt(i));
            } else {
                break;
            }
        }
        if (!TextUtils.isEmpty(confIdDigits.toString())) {
            // More than ten digits, or a value above Integer.MAX_VALUE, makes Integer.valueOf
            // throw NumberFormatException.
            int confid = Integer.valueOf(confIdDigits.toString());
            Intent in = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(String
                    .format("zeno:DoJoinConf?confid=%d", confid));
            in.setData(data);
            // Required when an activity is started from a service context rather than an activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(in);
        }
    }
}
