/*
 * Once-a-second ticker for the invite screen. Each run rewrites the info text, picking the string
 * by whether this side is the inviter, and then reposts itself on that text view. It stops once
 * the activity is destroyed. It finishes the activity with a timeout toast once the wait passes 45
 * seconds.
 */
package com.velbetor.only.youshi;

import android.util.Log;
import android.widget.Toast;

class InviteTimeoutRunnable implements Runnable {
    final InviteActivity activity;
    final long startTime;

    final boolean isInviter;

    InviteTimeoutRunnable(InviteActivity inviteActivity, long time, boolean inviter) {
        activity = inviteActivity;
        startTime = time;
        isInviter = inviter;
    }

    @Override
    public void run() {
        if (!activity.destroyed) {
            Log.e(InviteActivity.class.getSimpleName(), "update Invite time---->");
            // startTime is in seconds. For example, with a start at 1000, a run at 1046 gives 46 >
            // 45 and times out, while a run at 1045 keeps ticking.
            if (System.currentTimeMillis() / 1000 - startTime > 45) {
                Toast.makeText(activity.getApplicationContext(), R.string.action_timeout, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                if (this.isInviter) {
                    activity.infoText.setText(activity.getString(R.string.invite_request_info, activity.displayName, activity.title));
                } else {
                    activity.infoText.setText(activity.getString(R.string.invite_request_send_info, activity.displayName, activity.title));
                }
                activity.infoText.postDelayed(this, 1000);
            }
        }
    }
}
