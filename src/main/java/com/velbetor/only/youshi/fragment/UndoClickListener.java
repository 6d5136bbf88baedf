/*
 * Undo action built by SwipeDeleteCallback. It holds the copied note columns and reaches a Context
 * through that callback's ConversationFragment.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.NotesTable;

class UndoClickListener implements View.OnClickListener {
    final SwipeDeleteCallback owner;
    final ContentValues values;

    UndoClickListener(SwipeDeleteCallback swipeDeleteCallback, ContentValues contentValue) {
        owner = swipeDeleteCallback;
        values = contentValue;
    }

    @Override
    public void onClick(View view) {
        // Re-insert the deleted note and notify observers of both note URIs
        SQLiteDatabase db = DatabaseHelper.getInstance(owner.owner.getContext()).getWritableDatabase();
        db.beginTransaction();
        // With CONFLICT_IGNORE, a row that would break a table constraint is skipped instead of
        // raising an error. The notifications below are sent either way.
        db.insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.setTransactionSuccessful();
        db.endTransaction();
        owner.owner.getContext().getContentResolver().notifyChange(NotesTable.notesUri, null);
        owner.owner.getContext().getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
    }
}
