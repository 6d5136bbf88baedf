/*
 * Handles the accept and refuse buttons of one friend request row, switching on the clicked view's
 * id. Accept runs an AcceptFriendTask that gets this listener. Refuse marks the stored request as
 * processed by its guid, then sends an acknowledgement carrying the current user's name and email
 * back to the requester.
 */
package com.velbetor.only.youshi.adapter;

import android.content.ContentValues;
import android.view.View;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd.AddMessageEntryType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.message.MessageSender;

class FriendRequestClickListener implements View.OnClickListener {
    final AddMessageAdapter host;
    final AddMessageViewHolder request;
    final AddMessage reply;
    final String guid;
    final int userId;

    FriendRequestClickListener(AddMessageAdapter host, AddMessageViewHolder request, AddMessage reply, String guid, int userId) {
        this.host = host;
        this.request = request;
        this.reply = reply;
        this.guid = guid;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_btn:
                AcceptFriendTask task = new AcceptFriendTask(this);
                task.execute();
                break;

            case R.id.refuse_btn:
                ContentValues values = new ContentValues();
                values.put("hasProcessed", true);
                // Sets hasProcessed to true on every message row whose guid matches this request.
                host.context.getContentResolver().update(MessageTable.messagesUri, values, "guid=?", new String[] {guid});
                // The ack carries the current user's full name, email and a localized refusal
                // title formatted with that name.
                AddMessage refuseMessage = new AddMessage(AddMessageEntryType.ack,
                        host.dataStore.getFullName(), host.dataStore.getEmail(),
                        host.context.getString(R.string.add_msg_refuse_title, host.dataStore.getFullName()), false);
                // The sender is the logged-in user and the receiver is the requester's userId;
                // parseInt throws NumberFormatException if the stored id is not numeric.
                MessageSender.insertAddMessage(host.context, Integer.parseInt(host.dataStore.getUserId()), userId, refuseMessage);
                break;

            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
