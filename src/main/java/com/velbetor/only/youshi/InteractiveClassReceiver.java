/*
 * Handles invite broadcasts while an interactive class is open, and does nothing unless an account
 * is logged in. An invite request is answered from the stored message with that guid, and the
 * broadcast is then aborted so lower-priority receivers of an ordered broadcast do not get it. A
 * join-meet broadcast only shows a toast saying several interactions cannot run at once. An invite
 * cancel finishes the activity when its inviteId equals the activity's meetId.
 */
package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;

/**
 * 互动课堂中邀请相关广播的处理
 */

class InteractiveClassReceiver extends BroadcastReceiver {

    final InteractiveClassActivity activity;

    InteractiveClassReceiver(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AccountStore store = AccountStore.create(context);
        ZenoAccount account = store.getLoginInfo();

        if (account == null) {
            return;
        }

        if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteRequestAction")) {
            // 以确认消息回复收到的邀请
            String guid = intent.getStringExtra("guid");
            // Looks up the stored message by guid; String.valueOf turns a missing extra into the
            // text null rather than a null argument.
            Cursor messageCursor = activity.getContentResolver().query(
                MessageTable.CONTENT_URI,
                null,
                "guid=?",
                new String[]{String.valueOf(guid)},
                null);
            if (messageCursor != null && messageCursor.moveToFirst()) {
                // goalId of the stored row becomes the reply's recipient, and the message column
                // holds the invite text to parse.
                int userId = messageCursor.getInt(messageCursor.getColumnIndex("goalId"));
                String content = messageCursor.getString(messageCursor.getColumnIndex("message"));
                FormatMessageInvite formatMessageInvite = new FormatMessageInvite();
                formatMessageInvite.parse(content);
                InviteMessage messageBean = formatMessageInvite.getInviteMessage();
                // The stored invite is reused as the reply, turned into an ack with result 2. An
                // invite that cannot be parsed, or has no inviteType, gets no reply.
                if (messageBean != null && messageBean.inviteType != null) {
                    messageBean.type = FormatMessageInvite.InviteMessageEntryType.ack;
                    messageBean.result = 2;
                    // The reply is sent from the logged-in user id, parsed with Integer.parseInt,
                    // which throws NumberFormatException on non-numeric text.
                    MessageSender.sendP2pInvite(activity, Integer.parseInt(account.getUserId()), userId, messageBean);
                }
            }
            // The broadcast is aborted even when no row matched or no reply was sent.
            abortBroadcast();
        }
        else if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.CreateInviteActivity.JoinMeetAction")) {
            // 提示无法同时进行多个互动
            Toast.makeText(activity, R.string.multiInteractiveError, Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteCancelAction")) {
            // 当前的邀请被取消
            int id = intent.getIntExtra("inviteId", -1);
            // A missing inviteId reads as -1, so it only matches a meetId of -1.
            if (activity.meetId == id) {
                Toast.makeText(context, R.string.inviteCancel, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}
