/*
 * Writes chat data straight into the app's SQLite tables. It inserts messages, saves and removes
 * group members, syncs the stored group list, and deletes contacts, groups or single messages
 * together with the rows that depend on them. The public wrappers get the database from
 * DatabaseHelper and run a transaction. The *Rows helpers work on a database the caller already
 * holds, so they can run inside a larger transaction such as the one in updateGroups. After rows
 * are removed or added, the matching provider URI is notified so that cursors registered through
 * YoushiProvider reload; insertMessage sends no notification of its own.
 */
package com.velbetor.youshi.lib.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.SparseArray;

import com.velbetor.youshi.lib.base.BufferCodec;
import com.velbetor.youshi.lib.group.protocol.User;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.service.message.MessageSender;

import java.util.ArrayList;

/**
 * Holds only static helpers and no instance state; each method works through the Context or
 * database it is given.
 */
public class ChatDataWriter {

    /**
     * Maps one decoded BufferCodec onto a new messages row and returns its row id. insertOrThrow
     * throws SQLException instead of returning -1, and no transaction or notification is opened
     * here. belong and goalId come from the caller, not the codec, so the same codec can be filed
     * under a contact id or a group id.
     */
    public static long insertMessage(SQLiteDatabase db, int belong, int userIdOrGroupId, BufferCodec codec, MessageTable.Status status) {
        ContentValues values = new ContentValues();
        values.put("belong" , belong);
        values.put("goalId" , userIdOrGroupId);
        values.put("fromId" , codec.fromId);
        values.put("toId" , codec.toId);
        // Enums are stored by ordinal, here and for messageStatus below, so reordering MessageType
        // or MessageTable.Status would change the meaning of rows already saved.
        values.put("messageType" , codec.messageType.ordinal());
        values.put("guid" , codec.guid);
        values.put("messageTime" , codec.messageTime);
        values.put("message" , codec.content);
        values.put("messageId" , codec.messageId);
        values.put("extend" , codec.extend);
        values.put("messageStatus" , status.ordinal());
        long result = db.insertOrThrow("messages", null, values);
        return result;
    }

    /**
     * Runs deleteContactRows in its own transaction and commits once the helper returns, whether
     * or not a contact row matched.
     */
    public static void deleteContact(Context context, int contactId, int belong) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        deleteContactRows(context, db, contactId, belong);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Transaction wrapper around deleteGroupUserRows; it commits even when no member row matched.
     */
    public static void deleteGroupUser(Context context, int groupId, int userId, int belong) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        deleteGroupUserRows(context, db, groupId, userId, belong);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Inserts every member under groupId and uses the user id as _id. Conflicts are ignored, so a
     * member whose insert hits a constraint, such as an existing row with the same _id, is skipped
     * and keeps its stored name, role and flag. An empty array commits an empty transaction and
     * still fires the notification.
     */
    public static void saveGroupUsers(Context context, int belong, int groupId, SparseArray<User> groupUsers) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < groupUsers.size(); i++) {
            User groupUser = groupUsers.valueAt(i);
            ContentValues values = new ContentValues();
            values.put(BaseColumns._ID, groupUser.userId);
            values.put("belong", belong);
            values.put("groupId", groupId);
            values.put("name", groupUser.name);
            values.put("role", groupUser.role);
            values.put("flag", groupUser.flags);

            db.insertWithOnConflict("groupUsers", BaseColumns._ID, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Sent once after the commit rather than once per row.
        context.getContentResolver().notifyChange(GroupUserTable.groupUserUri, null);
    }

    /**
     * Removes each listed member through deleteGroupUser. Each inner call opens its own
     * transaction on the same database; on Android these nest inside the outer one, so all the
     * deletions commit together when the outer transaction ends.
     */
    public static void deleteGroupUsers(Context context, int groupId, int belong, ArrayList<Integer> userIds) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < userIds.size(); i++) {
            deleteGroupUser(context, groupId, userIds.get(i), belong);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Makes the stored groups for belong match groupInfos, keyed by group id. Stored rows are read
     * back through YoushiProvider. A row whose id is in the map is overwritten and its entry
     * removed; a row missing from the map is deleted with its members, messages and notes;
     * whatever is left in the map is then written by upsertGroup. Example: stored 10 and 11,
     * incoming 11 and 12, so 10 is deleted, 11 is updated and 12 is added. The caller's
     * SparseArray loses every id that matched a stored row.
     */
    public static void updateGroups(Context context, int belong, SparseArray<GroupInfo> groupInfos) {
        Cursor groupCursor = context.getContentResolver().query(GroupTable.groupUri, null, "belong=" + belong, null, null);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            if (groupCursor != null) {
                while (groupCursor.moveToNext()) {
                    int groupId = groupCursor.getInt(groupCursor.getColumnIndex(BaseColumns._ID));
                    // Ids of zero or below are skipped, so such rows are neither updated nor
                    // deleted.
                    if (groupId > 0) {
                        GroupInfo groupInfo = groupInfos.get(groupId);
                        if (groupInfo != null) {
                            ContentValues values = new ContentValues();
                            values.put(BaseColumns._ID, groupInfo.groupId);
                            values.put("belong", belong);
                            values.put("name", groupInfo.groupName);
                            values.put("type", groupInfo.groupType);
                            values.put("description", groupInfo.groupDescription);
                            values.put("flag", groupInfo.groupFlag);
                            values.put("maxMember", groupInfo.maxMember);
                            values.put("creator", groupInfo.creator);
                            values.put("serverId", groupInfo.serverId);
                            db.update("groups", values, BaseColumns._ID + "=" + groupId + " and belong=" + belong, null);
                            // Removing the entry keeps the loop below from writing this group a
                            // second time.
                            groupInfos.remove(groupId);
                        } else {
                            //delete
                            deleteGroupRows(context, db, groupId, belong);
                        }
                    }
                }
                groupCursor.close();
            }
            // Only ids that had no stored row remain at this point.
            for (int i = 0; i < groupInfos.size(); i++) {
                GroupInfo groupInfo = groupInfos.valueAt(i);
                upsertGroup(db, groupInfo, belong);
            }
            db.setTransactionSuccessful();
            context.getContentResolver().notifyChange(GroupTable.groupUri, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes a contact for belong. Only if that row existed does it also delete the chat-type
     * messages and notes whose goalId is the contact id; group-type rows with the same goalId
     * stay. It runs on the caller's database and transaction, and it notifies each URI only when
     * rows were removed.
     */
    public static void deleteContactRows(Context context, SQLiteDatabase db, int contactId, int belong) {
        int deleteCount = db.delete("contacts", BaseColumns._ID + "=" + contactId + " and belong=" + belong, null);
        if (deleteCount > 0) {
            context.getContentResolver().notifyChange(ContactTable.contactUri, null);
            deleteCount = db.delete("messages", "goalId=" + contactId
                    + " and belong=" + belong
                    + " and messageType=" + MessageType.chat.ordinal(), null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(MessageTable.messageUri, null);
                context.getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
            }
            deleteCount = db.delete("notes", "goalId=" + contactId
                    + " and belong=" + belong
                    + " and messageType=" + MessageType.chat.ordinal(), null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(NotesTable.notesUri, null);
                context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
            }
        }
    }

    /**
     * Removes one member of one group for belong. If the member row existed, every message that
     * member sent in that group is also deleted, whatever its type. MessageSender.updateNotes then
     * runs for the group before the notes URIs are notified. belong is passed on as a string
     * because that is the type updateNotes takes.
     */
    private static void deleteGroupUserRows(Context context, SQLiteDatabase db, int groupId, int userId, int belong) {
        int deleteCount = db.delete("groupUsers", BaseColumns._ID
                + "=" + userId
                + " and groupId"
                + "=" + groupId
                + " and belong="
                + belong, null);
        if (deleteCount > 0) {
            context.getContentResolver().notifyChange(GroupUserTable.groupUserUri, null);
            deleteCount = db.delete("messages", "goalId"
                    + "=" + groupId
                    + " and fromId=" + userId
                    + " and belong=" + belong, null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(MessageTable.messageUri, null);
                context.getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
                MessageSender.updateNotes(db, String.valueOf(belong), groupId, MessageType.group);
                context.getContentResolver().notifyChange(NotesTable.notesUri, null);
                context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
            }
        }
    }

    /**
     * Deletes every messages row with this guid. The first match is read before the delete because
     * its belong, goalId and type are what MessageSender.updateNotes needs afterwards, and they
     * can't be read once the row is gone. When nothing matches, no row changes and the empty
     * transaction commits.
     */
    public static void deleteMessageByGuid(Context context, String guid) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query("messages", null, "guid=?", new String[]{String.valueOf(guid)}, null, null, null);
        db.beginTransaction();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String belong = cursor.getString(cursor.getColumnIndex("belong"));
                int goalId = cursor.getInt(cursor.getColumnIndex("goalId"));
                MessageType type = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("messageType")));
                int deleteCount = db.delete("messages", "guid=?", new String[]{String.valueOf(guid)});
                if (deleteCount > 0) {
                    context.getContentResolver().notifyChange(MessageTable.messageUri, null);
                    context.getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
                    MessageSender.updateNotes(db, belong, goalId, type);
                    context.getContentResolver().notifyChange(NotesTable.notesUri, null);
                    context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
                }
            }
            cursor.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates the groups row with this id and belong if one exists; otherwise it inserts one. The
     * insert ignores constraint conflicts, so a clashing row is skipped rather than throwing. A
     * null cursor writes nothing.
     */
    private static void upsertGroup(SQLiteDatabase db, GroupInfo groupInfo, int belong) {
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, groupInfo.groupId);
        values.put("belong", belong);
        values.put("name", groupInfo.groupName);
        values.put("type", groupInfo.groupType);
        values.put("description", groupInfo.groupDescription);
        values.put("flag", groupInfo.groupFlag);
        values.put("maxMember", groupInfo.maxMember);
        values.put("creator", groupInfo.creator);
        values.put("serverId", groupInfo.serverId);
        Cursor cursor = db.query("groups", null,
                "belong=" + belong + " and " + BaseColumns._ID + "=" + groupInfo.groupId, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                db.update("groups", values, "belong=" + belong + " and " + BaseColumns._ID + "=" + groupInfo.groupId, null);
            } else {
                db.insertWithOnConflict("groups", BaseColumns._ID, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            cursor.close();
        }
    }

    /**
     * Deletes a group for belong. Only if the group existed does it also delete its members, its
     * group-type messages and every note whose goalId is the group id. The notes delete has no
     * messageType filter, unlike the messages delete above it, so a note with that goalId is
     * removed whatever its type.
     */
    public static void deleteGroupRows(Context context, SQLiteDatabase db, int groupId, int belong) {
        //delete group contact
        int deleteCount = db.delete("groups", BaseColumns._ID + "=" + groupId + " and belong=" + belong, null);
        if (deleteCount > 0) {
            context.getContentResolver().notifyChange(GroupTable.groupUri, null);
            deleteCount = db.delete("groupUsers", "groupId=" + groupId + " and belong=" + belong, null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(GroupUserTable.groupUserUri, null);
            }
            deleteCount = db.delete("messages", "goalId=" + groupId
                    + " and belong=" + belong
                    + " and messageType=" + MessageType.group.ordinal(), null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(MessageTable.messageUri, null);
                context.getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
            }
            deleteCount = db.delete("notes", "goalId=" + groupId + " and belong=" + belong, null);
            if (deleteCount > 0) {
                context.getContentResolver().notifyChange(NotesTable.notesUri, null);
                context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
            }
        }
    }
}
