/*
 * Handles invite broadcasts for an open InviteActivity, choosing a branch by the intent action. An
 * incoming invite request is looked up by guid in the message table, answered with an ack carrying
 * result 2, and the broadcast is aborted. Ack, cancel and processed events are acted on only when
 * their inviteId matches the activity's current invite; each then shows a toast and finishes the
 * activity.
 */
package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite.InviteMessageEntryType;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.message.MessageSender;

/**
 * 被邀请人信息接收广播<br>
 * 依赖:activity<br>
 * 1.进入教室页面<br>
 */
class InviteBroadcastReceiver extends BroadcastReceiver {
	final InviteActivity activity;
	
	InviteBroadcastReceiver(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteRequestAction")) {
			String guid = intent.getStringExtra("guid");
			// String.valueOf turns a missing guid into the text "null" instead of a null selection
			// argument.
			Cursor cursor = activity.getContentResolver().query(MessageTable.CONTENT_URI, null,
					"guid=?", new String[] { String.valueOf(guid) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				// goalId from the stored message becomes the recipient of the reply and the
				// current user is the sender; that user's id string must parse as an int, or
				// parseInt throws.
				int ownerId = cursor.getInt(cursor.getColumnIndex("goalId"));
				String msg = cursor.getString(cursor.getColumnIndex("message"));
				FormatMessageInvite formatMsg = new FormatMessageInvite();
				formatMsg.parse(msg);
				InviteMessage inviteMsg = formatMsg.getInviteMessage();
				// An invite that cannot be parsed gets no reply.
				if (inviteMsg != null) {
					inviteMsg.type = InviteMessageEntryType.ack;
					inviteMsg.result = 2;
					MessageSender.sendP2pInvite(activity,
							Integer.parseInt(activity.currentUser.getUserId()),
							ownerId,
							inviteMsg);
				}
			}
			// abortBroadcast runs whether or not a reply was sent, so lower-priority receivers of
			// an ordered broadcast never see this request.
			abortBroadcast();
		} else if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.CreateInviteActivity.JoinMeetAction")) {
			Toast.makeText(activity, R.string.multiInteractiveError, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteAckAction")) {
			// With the -1 default, an intent without inviteId matches only an invite whose id is
			// -1. Any ack other than 1 or 0 takes the busy branch, e.g. ack 2 shows inviteBusy.
			int inviteId = intent.getIntExtra("inviteId", -1);
			int ack = intent.getIntExtra("ack", 0);
			if (activity.inviteMessage != null && activity.inviteMessage.inviteId == inviteId) {
				if (ack == 1) {
					Toast.makeText(context, R.string.inviteAccept, Toast.LENGTH_SHORT).show();
					activity.startActivity(InteractiveClassActivity.createIntent(context, inviteId));
				} else if (ack == 0) {
					Toast.makeText(context, R.string.inviteRefuse, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.inviteBusy, Toast.LENGTH_SHORT).show();
				}
				activity.finish();
			}
		} else if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteCancelAction")) {
			int inviteId = intent.getIntExtra("inviteId", -1);
			if (activity.inviteMessage != null && activity.inviteMessage.inviteId == inviteId) {
				Toast.makeText(context, R.string.inviteCancel, Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		} else if (TextUtils.equals(intent.getAction(), "com.only.youshi.InviteProcessedAction")) {
			int inviteId = intent.getIntExtra("inviteId", -1);
			if (activity.inviteMessage != null && activity.inviteMessage.inviteId == inviteId) {
				Toast.makeText(context, R.string.inviteProcessed, Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}

}
