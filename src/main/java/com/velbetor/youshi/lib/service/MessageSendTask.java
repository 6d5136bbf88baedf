/*
 * Sends a stored message by guid: while the group service is started, reads the message row, finds
 * the group from its toId and passes the group's server connection to MessageSender. Otherwise it
 * marks the message sendFailed.
 */
package com.velbetor.youshi.lib.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.service.message.MessageSender;

class MessageSendTask implements Runnable {

    final String guid;
    final GroupService service;

    MessageSendTask(GroupService _service, String _guid) {
        this.service = _service;
        this.guid = _guid;
    }

    @Override
    public void run() {
        if (service.started) {
            Cursor c = service.getContentResolver().query(MessageTable.CONTENT_URI, null,
                    "guid=\"" + guid + "\"", null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    int groupId = c.getInt(c.getColumnIndex("toId"));
                    GroupInfo group = service.members.get(groupId);
                    // A missing group or a server id of 0 or below leaves the row untouched; the
                    // connection passed may be null if its server has none.
                    if (group != null && group.serverId > 0) {
                        GroupConnection connection = service.groups.get(group.serverId);
                        MessageSender.sendMessage(service, connection, guid);
                    }
                }
                c.close();
            }
        } else {
            ContentValues values = new ContentValues();
            // The status is stored as the enum ordinal.
            values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
            service.getContentResolver().update(MessageTable.CONTENT_URI, values, "guid=\"" + guid + "\"", null);
        }
    }
}
