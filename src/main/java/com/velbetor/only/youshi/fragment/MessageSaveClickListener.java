/*
 * Saves a message row when the view is clicked. Inside one write transaction it looks for a row in
 * "messages" with the same guid and belong values. Only when no such row exists does it insert the
 * row and update notes through MessageSender. After the transaction ends it notifies observers of
 * the message and notes URIs.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.service.message.MessageSender;

class MessageSaveClickListener implements View.OnClickListener {

    /**
     * The owner supplies the fragment whose context and userInfo are read on every click.
     */
    final AddMessageSwipeCallback owner;
    final ContentValues values;

    MessageSaveClickListener(AddMessageSwipeCallback owner, ContentValues values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(View view) {
        SQLiteDatabase db = DatabaseHelper.getInstance(owner.fragment.getContext()).getWritableDatabase();
        db.beginTransaction();
        // String.valueOf turns a missing key into the text "null", so the lookup then compares
        // against that text.
        Cursor cursor = db.query("messages", null, "guid=? and belong=?",
                new String[]{String.valueOf(values.get("guid")), String.valueOf(values.get("belong"))}, null, null, null);
        boolean exist = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exist = true;
                cursor.close();
            }
            cursor.close();
        }
        if (!exist) {
            // CONFLICT_IGNORE makes a row rejected by a table constraint be skipped instead of
            // raising, so the insert cannot abort the transaction.
            db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // updateNotes receives the same db handle while the transaction is still open.
            MessageSender.updateNotes(db, owner.fragment.userInfo.getUserId(), 0, MessageType.add);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // These notifications come after endTransaction, so observers that query again see the
        // committed rows. All four URIs are notified even when nothing was inserted.
        owner.fragment.getContext().getContentResolver().notifyChange(MessageTable.messagesUri, null);
        owner.fragment.getContext().getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
        owner.fragment.getContext().getContentResolver().notifyChange(NotesTable.notesUri, null);
        owner.fragment.getContext().getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
    }
}
