/*
 * The Volley success listener for an attachment upload. It writes the URL the server returned into
 * the message content via applyUrl, serializes the content to XML, updates the messages row for
 * guid, and then sends the message on a new thread through MessageSender.sendToServer. Subclasses
 * override applyUrl for other content types and to cache the uploaded data. Every field is fixed
 * at construction and is only forwarded to sendToServer.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.VoiceMessage;

/**
 * An attachment was uploaded: the reply is its URL. The message takes that URL in place of the
 * local file, is stored so, and goes to the server.
 */
class MessageUpdateCallback implements Response.Listener<String> {
    /**
     * This is the same object the caller built, and applyUrl changes it in place.
     */
    final MessageContent content;
    final Context context;
    final String guid;
    final TcpConnection connection;
    final SQLiteDatabase db;
    final int fromId;
    final int goalId;
    final MessageType messageType;
    final long messageTime;
    final String friendGuid;

    MessageUpdateCallback(MessageContent content, Context context, String guid, TcpConnection connection,
                          SQLiteDatabase db, int fromId, int goalId, MessageType messageType,
                          long messageTime, String friendGuid) {
        this.content = content;
        this.context = context;
        this.guid = guid;
        this.connection = connection;
        this.db = db;
        this.fromId = fromId;
        this.goalId = goalId;
        this.messageType = messageType;
        this.messageTime = messageTime;
        this.friendGuid = friendGuid;
    }

    /** Puts the uploaded URL into the message. */
    void applyUrl(String url) {
        // Only voice and file contents are handled here. Any other type keeps its URL unchanged
        // unless a subclass overrides this method.
        if (content instanceof VoiceMessage) {
            ((VoiceMessage) content).url = url;
        } else if (content instanceof FileMessage) {
            ((FileMessage) content).url = url;
        }
    }

    @Override
    public void onResponse(String url) {
        applyUrl(url);
        // The XML is built after applyUrl, so both the stored row and the sent message carry the
        // remote URL.
        final String xml = content.toXml();
        ContentValues values = new ContentValues();
        values.put("message", xml);
        db.update("messages", values, "guid=?", new String[]{guid});
        // The socket write must not run on the main thread, where Volley delivers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The XML sent here is the same string just stored, so the database copy and the
                // server copy match.
                MessageSender.sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, xml, friendGuid);
            }
        }).start();
    }
}
