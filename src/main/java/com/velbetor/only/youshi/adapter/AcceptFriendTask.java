/*
 * Accepts a friend request off the UI thread, then records the result locally. onPreExecute hides
 * the request's accept and refuse buttons, and doInBackground calls RootApi.updateFriend with the
 * current user's id and the requester's id. onPostExecute shows the buttons again if the call
 * failed. On success it adds the requester as a contact if missing, marks the request message
 * processed, stores two add messages and a chat notice, and finally calls AccountCleaner.update.
 * All inputs come from the owning FriendRequestClickListener: host, userId, request, reply and
 * guid.
 */
package com.velbetor.only.youshi.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountCleaner;
import com.velbetor.youshi.lib.message.struct_v3.AddInfoMessage;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UpdateFriendRequest;
import com.velbetor.youshi.lib.service.message.MessageSender;

import java.io.IOException;
import java.util.UUID;

/**
 * Must be executed on the UI thread, as every AsyncTask must; owner supplies the clicked request
 * and the host's context and data store.
 */
class AcceptFriendTask extends AsyncTask<Void, Void, UpdateFriendRequest> {
    final FriendRequestClickListener owner;

    AcceptFriendTask(FriendRequestClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected UpdateFriendRequest doInBackground(Void... params) {
        try {
            // Integer.parseInt throws NumberFormatException if the stored user id is not numeric,
            // and that exception is not caught here; only IOException is.
            UpdateFriendRequest request = RootApi.updateFriend(
                    Integer.parseInt(owner.host.dataStore.getUserId()), owner.userId, "", "");

            return request;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(UpdateFriendRequest friendRequest) {
        super.onPostExecute(friendRequest);

        // Only version 1 counts as success; null or any other version restores the buttons so the
        // request can be handled again.
        if(friendRequest == null || friendRequest.version != 1) {
            owner.request.handleLayout.setVisibility(View.VISIBLE);
        } else {

            SQLiteDatabase database = DatabaseHelper
                    .getInstance(owner.host.context).getWritableDatabase();
            // Looks for an existing friend row with this id owned by the current user; an insert
            // happens only when the query returns no rows.
            Cursor cursor = database.query("contacts", null, "_id=" + friendRequest.friend.friendId
                    + " and belong=" + owner.host.dataStore.getUserId()
                    + " and isFriend=1", null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    // Name fields come from the reply sender, and belong ties the contact to the
                    // current user so that per-user contact lists stay separate.
                    ContentValues cv = AddMessageAdapter.toContentValues(friendRequest.friend);
                    cv.put("fullName", owner.reply.from);
                    cv.put("displayName", owner.reply.from);
                    cv.put("belong", owner.host.dataStore.getUserId());
                    cv.put("isFriend", true);
                    cv.put("smallAvatarPath", String.format("http://ws.avatar-host.example/pages/userhead.aspx?email=%s&quality=1", owner.reply.email));
                    // With CONFLICT_IGNORE, a row that breaks a unique constraint is skipped and
                    // the existing row is kept unchanged.
                    database.insertWithOnConflict("contacts", "_id", cv,
                            SQLiteDatabase.CONFLICT_IGNORE);
                }
                cursor.close();
            }

            ContentValues cv = new ContentValues();
            // Marks the original request message, matched by guid, as processed; the update goes
            // through the content resolver rather than the raw database.
            cv.put("hasProcessed", true);
            owner.host.context.getContentResolver().update(MessageTable.CONTENT_URI, cv,
                    "guid=?", new String[]{String.valueOf(owner.guid)});
            // 这里的fullName和email是自己的
            AddMessage msg = new AddMessage(FormatMessageAdd.AddMessageEntryType.ack,
                    owner.host.dataStore.getFullName(), owner.host.dataStore.getEmail(), owner.host.context.getString(
                    R.string.add_msg_accept_title, owner.host.dataStore.getFullName()), true);
            // The same AddMessage object is stored twice: first as ack, then its type is changed
            // to msg. The mutation must come after the first insert, or both copies would be
            // stored as msg.
            MessageSender.insertAddMessage(owner.host.context, Integer.parseInt(owner.host.dataStore.getUserId()),
                    owner.userId, msg);
            // 添加成功消息对人家来说是msg
            msg.type = FormatMessageAdd.AddMessageEntryType.msg;
            MessageSender.insertAddMessage(owner.host.context, Integer.parseInt(owner.host.dataStore.getUserId()),
                    owner.userId, msg);

            // A chat notice is saved with a fresh random guid and a timestamp in seconds
            // (milliseconds / 1000).
            AddInfoMessage friendChatMsg = new AddInfoMessage(owner.reply.email, owner.reply.from,
                    owner.host.context.getResources().getString(R.string.add_info));
            MessageSender.saveMessage(owner.host.context, MessageType.chat, Integer.parseInt(owner.host.dataStore.getUserId()),
                    owner.userId, UUID.randomUUID().toString(), friendChatMsg, System
                            .currentTimeMillis() / 1000);

            // Runs last, after every local write for the acceptance has been made.
            AccountCleaner.update(owner.host.context);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The buttons stay hidden while the request runs; only the failure branch shows them
        // again.
        owner.request.handleLayout.setVisibility(View.GONE);
    }
}
