/*
 * Exposes the chat database as a ContentProvider. A UriMatcher turns each path under one authority
 * into a code, and each operation switches on that code to pick a table. Item paths add an _id
 * filter from the last segment before the caller's selection is applied through SelectionBuilder.
 * Besides the plain tables, two joined views named mergeNotes and mergeMessages are served as
 * subquery strings that attach contact, group and member details to notes or messages. Queries
 * attach the request URI to the returned cursor, and writes notify their URI afterwards.
 * ChatDataWriter gets its database through the same DatabaseHelper.getInstance and notifies these
 * table URIs as well.
 */
package com.velbetor.youshi.lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.Nullable;

import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MeetBlackListTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.quanelia.zenolib.util.SelectionBuilder;

public class YoushiProvider extends ContentProvider{

    //URI SWITCH CODE
    public static final UriMatcher uriMatcher;
    /**
     * Codes come in pairs. The odd DIR code matches the bare table path, and the even ITEM code
     * matches that path plus one segment, which the operations read back as an _id.
     */
    private static final int CONTACT_TABLE_DIR = 1;
    private static final int CONTACT_TABLE_ITEM = 2;
    private static final int MESSAGE_TABLE_DIR = 3;
    private static final int MESSAGE_TABLE_ITEM = 4;
    private static final int NOTES_TABLE_DIR = 5;
    private static final int NOTES_TABLE_ITEM = 6;
    private static final int NOTE_TABLE_MERGE_DIR = 7;
    private static final int NOTE_TABLE_MERGE_ITEM = 8;
    private static final int GROUP_TABLE_DIR = 9;
    private static final int GROUP_TABLE_ITEM = 10;
    private static final int GROUP_USER_TABLE_DIR = 11;
    private static final int GROUP_USER_TABLE_ITEM = 12;
    private static final int MESSAGE_TABLE_MERGE_DIR = 13;
    private static final int MESSAGE_TABLE_MERGE_ITEM = 14;
    private static final int MEET_BLACK_LIST_DIR = 15;
    private static final int MEET_BLACK_LIST_ITEM = 16;

    //TABLE NAME
    private static final String TABLE_CONTACTS = "contacts";
    /**
     * Names of real tables; the two MERGE strings below are parenthesised SELECTs that query uses
     * in the same table slot.
     */
    private static final String TABLE_MESSAGES = "messages";
    private static final String TABLE_GROUP = "groups";
    private static final String TABLE_GROUP_USER = "groupUsers";
    private static final String TABLE_NOTES = "notes";
    /**
     * Joins each note to its message by guid and belong, then to the contact and the group whose
     * id is that message's goalId; both are left joins, so a side with no match gives null
     * columns. unread_count counts messages with status 5 of the same type and belong, across all
     * goals for types 1 and 2 and only within the same goalId for types 3 and 4. groups._id is
     * renamed groupId so it does not clash with contacts._id, which stays as _id.
     */
    private static final String TABLE_MERGE_NOTES = "(SELECT notes.belong,notes.guid,messages.messageType, " +
            "(select count(*) from messages a where a.messageType=messages.messageType and a.belong=messages.belong and " +
            "((a.messageType in (1,2) and a.messageStatus=5) or (a.messageType in (3,4) and a.goalId=messages.goalId and a.messageStatus=5)) ) as unread_count" +
            ", messages.goalId , messages.messageTime, messages.message, messages.messageStatus" +
            ", contacts._id, contacts.displayName, contacts.contactType, contacts.gender, contacts.smallAvatarPath, contacts.isOnline, contacts.contactStatus" +
            ", groups._id as groupId, groups.name " +
            "FROM notes" +
            " LEFT JOIN messages ON notes.guid=messages.guid AND messages.belong=notes.belong" +
            " LEFT JOIN contacts ON contacts._id=messages.goalId AND contacts.belong=notes.belong" +
            " LEFT JOIN groups ON groups._id=messages.goalId AND groups.belong=notes.belong)";

    /**
     * Joins each message to the contact whose id is its goalId and to the group member who sent it
     * (member groupId equals goalId, member _id equals fromId), all within the same belong.
     * groupUsers._id is renamed groupUserId, so _id in this view is the contact id.
     */
    private static final String TABLE_MERGE_MESSAGES = "(SELECT  messages.messageType, messages.belong, messages.goalId, messages.fromId, messages.toId, messages.guid, messages.messageTime, " +
            "messages.message, messages.messageStatus" +
            ", contacts._id, contacts.displayName, contacts.contactType, contacts.gender, contacts.smallAvatarPath, contacts.isOnline, contacts.contactStatus" +
            ", groupUsers._id as groupUserId, groupUsers.name " +
            " FROM messages" +
            " LEFT JOIN contacts ON contacts._id=messages.goalId AND contacts.belong=messages.belong" +
            " LEFT JOIN groupUsers ON groupUsers.groupId=messages.goalId AND groupUsers._id=messages.fromId AND groupUsers.belong=messages.belong)";

    private static final String TABLE_MEET_BLACK_LIST = "meetBlackListTable";

    /**
     * Set in onCreate; every operation gets its database through it.
     */
    private DatabaseHelper dbHelper;

    static {
        // Unmatched URIs give NO_MATCH, which each switch sends to its default branch and an
        // UnsupportedOperationException. The * wildcard accepts any segment text, so item ids are
        // not checked as numbers here; they reach SQL as a bound argument.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.only.youshi.lib.provider", "contacts", CONTACT_TABLE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "contacts/*", CONTACT_TABLE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "messages", MESSAGE_TABLE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "messages/*", MESSAGE_TABLE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "notes", NOTES_TABLE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "notes/*", NOTES_TABLE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "mergeNotes", NOTE_TABLE_MERGE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "mergeNotes/*", NOTE_TABLE_MERGE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "groups", GROUP_TABLE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "groups/*", GROUP_TABLE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "groupUsers", GROUP_USER_TABLE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "groupUsers/*", GROUP_USER_TABLE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "mergeMessages", MESSAGE_TABLE_MERGE_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "mergeMessages/*", MESSAGE_TABLE_MERGE_ITEM);
        uriMatcher.addURI("com.only.youshi.lib.provider", "meetBlackListTable", MEET_BLACK_LIST_DIR);
        uriMatcher.addURI("com.only.youshi.lib.provider", "meetBlackListTable/*", MEET_BLACK_LIST_ITEM);
    }

    /**
     * Deletes from the table chosen by the URI code and returns the row count. mergeNotes paths
     * delete from notes directly, while mergeMessages paths have no case and fall to the default
     * branch.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SelectionBuilder builder = new SelectionBuilder();
        int deleteCount = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case CONTACT_TABLE_DIR:
                builder.table(TABLE_CONTACTS).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case CONTACT_TABLE_ITEM:
                // The _id comes from the last path segment as a bound argument, and the caller's
                // selection is then added on top of it.
                builder.table(TABLE_CONTACTS).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case MESSAGE_TABLE_DIR:
                builder.table(TABLE_MESSAGES).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case MESSAGE_TABLE_ITEM:
                builder.table(TABLE_MESSAGES).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case NOTES_TABLE_DIR:
                builder.table(TABLE_NOTES).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case NOTES_TABLE_ITEM:
                builder.table(TABLE_NOTES).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case NOTE_TABLE_MERGE_DIR:
                builder.table(TABLE_NOTES).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case NOTE_TABLE_MERGE_ITEM:
                builder.table(TABLE_NOTES).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case GROUP_TABLE_DIR:
                builder.table(TABLE_GROUP).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case GROUP_TABLE_ITEM:
                builder.table(TABLE_GROUP).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case GROUP_USER_TABLE_DIR:
                builder.table(TABLE_GROUP_USER).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case GROUP_USER_TABLE_ITEM:
                builder.table(TABLE_GROUP_USER).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case MEET_BLACK_LIST_DIR:
                builder.table(TABLE_MEET_BLACK_LIST).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            case MEET_BLACK_LIST_ITEM:
                builder.table(TABLE_MEET_BLACK_LIST).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                deleteCount = builder.delete(database);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        Context ctx = getContext();
        // getContext() is null only before the provider is attached; the assert has no effect
        // unless assertions are enabled.
        assert ctx != null;
        // Sent even when deleteCount is 0; the false argument means no network sync is requested.
        ctx.getContentResolver().notifyChange(uri, null, false);
        return deleteCount;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case CONTACT_TABLE_DIR:
                type = ContactTable.dirType;
                break;
            case CONTACT_TABLE_ITEM:
                type = ContactTable.itemType;
                break;
            case MESSAGE_TABLE_DIR:
                type = MessageTable.messageDirType;
                break;
            case MESSAGE_TABLE_ITEM:
                type = MessageTable.messageItemType;
                break;
            case NOTES_TABLE_DIR:
                type = NotesTable.notesDirType;
                break;
            case NOTES_TABLE_ITEM:
                type = NotesTable.noteType;
                break;
            case NOTE_TABLE_MERGE_DIR:
                type = NotesTable.mergeNotesDirType;
                break;
            case NOTE_TABLE_MERGE_ITEM:
                type = NotesTable.mergeNoteType;
                break;
            case GROUP_TABLE_DIR:
                type = GroupTable.dirType;
                break;
            case GROUP_TABLE_ITEM:
                type = GroupTable.itemType;
                break;
            case GROUP_USER_TABLE_DIR:
                type = GroupUserTable.dirType;
                break;
            case GROUP_USER_TABLE_ITEM:
                type = GroupUserTable.itemType;
                break;
            case MESSAGE_TABLE_MERGE_DIR:
                type = MessageTable.mergeMessageDirType;
                break;
            case MESSAGE_TABLE_MERGE_ITEM:
                type = MessageTable.mergeMessageItemType;
                break;
            case MEET_BLACK_LIST_DIR:
                type = MeetBlackListTable.dirType;
                break;
            case MEET_BLACK_LIST_ITEM:
                type = MeetBlackListTable.itemType;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        assert db != null;
        Uri oUri;
        long result;
        switch (uriMatcher.match(uri)) {
            case MESSAGE_TABLE_DIR:
                result = db.insertOrThrow(TABLE_MESSAGES, null, values);
                // The returned URI is the table's base URI plus the new row id; row 42 gives
                // messageUri followed by /42.
                oUri = Uri.parse(MessageTable.messageUri + "/" + result);
                break;
            case CONTACT_TABLE_DIR:
                result = db.insertOrThrow(TABLE_CONTACTS, null, values);
                oUri = Uri.parse(ContactTable.contactUri + "/" + result);
                break;
            case GROUP_TABLE_DIR:
                result = db.insertOrThrow(TABLE_GROUP, null, values);
                oUri = Uri.parse(GroupTable.groupUri + "/" + result);
                break;
            case GROUP_USER_TABLE_DIR:
                result = db.insertOrThrow(TABLE_GROUP_USER, null, values);
                oUri = Uri.parse(GroupUserTable.groupUserUri + "/" + result);
                break;
            case MEET_BLACK_LIST_DIR:
                result = db.insertOrThrow(TABLE_MEET_BLACK_LIST, null, values);
                oUri = Uri.parse(MeetBlackListTable.meetBlackListUri + "/" + result);
                break;
            case GROUP_TABLE_ITEM:
            case GROUP_USER_TABLE_ITEM:
            case CONTACT_TABLE_ITEM:
            case MESSAGE_TABLE_ITEM:
            case MEET_BLACK_LIST_ITEM:
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        Context context = getContext();
        assert context != null;
        // The notification goes to the request URI, not to the item URI that is returned.
        context.getContentResolver().notifyChange(uri, null, false);
        return oUri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SelectionBuilder builder = new SelectionBuilder();
        String tableName;
        // item URIs add an _id filter, then fall through to pick their table
        switch (uriMatcher.match(uri)) {
            case CONTACT_TABLE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case CONTACT_TABLE_DIR:
                tableName = TABLE_CONTACTS;
                break;
            case MESSAGE_TABLE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case MESSAGE_TABLE_DIR:
                tableName = TABLE_MESSAGES;
                break;
            case NOTES_TABLE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case NOTES_TABLE_DIR:
                tableName = TABLE_NOTES;
                break;
            case NOTE_TABLE_MERGE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case NOTE_TABLE_MERGE_DIR:
                // The parenthesised SELECT becomes the FROM source, so selection and sort order
                // can use view columns such as unread_count or groupId.
                tableName = TABLE_MERGE_NOTES;
                break;
            case GROUP_TABLE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case GROUP_TABLE_DIR:
                tableName = TABLE_GROUP;
                break;
            case GROUP_USER_TABLE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case GROUP_USER_TABLE_DIR:
                tableName = TABLE_GROUP_USER;
                break;
            case MESSAGE_TABLE_MERGE_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case MESSAGE_TABLE_MERGE_DIR:
                tableName = TABLE_MERGE_MESSAGES;
                break;
            case MEET_BLACK_LIST_ITEM:
                builder.where(BaseColumns._ID + "=?", uri.getLastPathSegment());
            case MEET_BLACK_LIST_DIR:
                tableName = TABLE_MEET_BLACK_LIST;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
            // Set after the switch so that dir and item paths share one query path; an item path
            // already carries its _id filter here.
            builder.table(tableName).where(selection, selectionArgs);
            Cursor cursor = builder.query(db, projection,sortOrder);
            Context context = getContext();
            assert context != null;
            // Registers the request URI on the cursor, so a later notifyChange on that URI, from
            // this provider or from ChatDataWriter, reaches the cursor's observers.
            cursor.setNotificationUri(context.getContentResolver(), uri);
            return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SelectionBuilder builder = new SelectionBuilder();
        int updateCount = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case CONTACT_TABLE_DIR:
                builder.table(TABLE_CONTACTS).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case CONTACT_TABLE_ITEM:
                builder.table(TABLE_CONTACTS).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case MESSAGE_TABLE_DIR:
            case MESSAGE_TABLE_MERGE_DIR:
                builder.table(TABLE_MESSAGES).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case MESSAGE_TABLE_ITEM:
                builder.table(TABLE_MESSAGES).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case NOTES_TABLE_DIR:
            case NOTE_TABLE_MERGE_DIR:
                builder.table(TABLE_NOTES).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case NOTES_TABLE_ITEM:
            case NOTE_TABLE_MERGE_ITEM:
                builder.table(TABLE_NOTES).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case GROUP_TABLE_DIR:
                builder.table(TABLE_GROUP).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case GROUP_TABLE_ITEM:
                builder.table(TABLE_GROUP).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case GROUP_USER_TABLE_DIR:
                builder.table(TABLE_GROUP_USER).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case GROUP_USER_TABLE_ITEM:
                builder.table(TABLE_GROUP_USER).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case MEET_BLACK_LIST_DIR:
                builder.table(TABLE_MEET_BLACK_LIST).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            case MEET_BLACK_LIST_ITEM:
                builder.table(TABLE_MEET_BLACK_LIST).where(BaseColumns._ID + "=?", uri.getLastPathSegment()).where(selection, selectionArgs);
                updateCount = builder.update(database, values);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        Context ctx = getContext();
        assert ctx != null;
        // As in delete, the request URI is notified even when no row changed.
        ctx.getContentResolver().notifyChange(uri, null, false);
        return updateCount;
    }
}
