/*
 * Entry point for meeting-join links. onCreate registers a permission-guarded receiver for the
 * join action, then checks for a stored login and an ACTION_VIEW intent whose data contains
 * "DoJoinConf?confid". When both hold, it parses the meeting id and sends it as an ordered
 * broadcast; in any other case it finishes at once. The receiver stays registered until onDestroy.
 */
package com.velbetor.only.youshi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;

/**
 * 会议邀请入口
 */
public class CreateInviteActivity extends Activity {

    /** Senders and receivers of JoinMeetAction must hold it, so other apps neither see nor send a join. */
    static final String JOIN_MEET_PERMISSION = "com.velbetor.only.youshi.permission.JOIN_MEET";

    /**
     * Built with this activity and registered in onCreate before any branch that may finish.
     */
    BroadcastReceiver joinMeetReceiver = new InviteMeetReceiver(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // In an ordered broadcast, receivers with higher priority get the join action first.
        filter.setPriority(997);
        filter.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        registerReceiver(joinMeetReceiver, filter, JOIN_MEET_PERMISSION, null);

        Log.e(this.getClass().getSimpleName(), "onCreate---->>>>");

        ZenoAccount account = AccountStore.create(this).getLoginInfo();
        if (account == null) {
            finish();
        } else {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                String userData = getIntent().getDataString();
                if (userData.contains("DoJoinConf?confid")) {
                    // 7 is the length of "confid="; "...DoJoinConf?confid=1234&from=x" gives 1234. A
                    // non-numeric id throws NumberFormatException.
                    int meetId = Integer.valueOf(userData.substring(userData.lastIndexOf("confid=") + 7).split("&")[0]);
                    Log.e(this.getClass().getSimpleName(), "userData.contains(DoJoinConf?confid)---->>>>" + meetId);
                    Intent intent = new Intent("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction").putExtra("EXTRA_MEET_ID", meetId);
                    // Only receivers that hold the join permission, including this activity's own,
                    // get the meeting id.
                    sendOrderedBroadcast(intent, JOIN_MEET_PERMISSION);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always valid, because onCreate registers the receiver on every path.
        unregisterReceiver(joinMeetReceiver);
    }
}
