/*
 * Handles a swipe on the friend-request list. onMove refuses every drag. onSwiped finds the stored
 * message by the holder's guid, copies that row into ContentValues, deletes it through the content
 * resolver and, when rows were removed, shows a Snackbar whose undo action receives the copy.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.AddMessageViewHolder;
import com.velbetor.youshi.lib.provider.table.MessageTable;

/**
 * Swipe-to-delete for friend requests; the swiped message is removed at once and can be restored
 * from the Snackbar's undo action.
 */
class AddMessageSwipeCallback extends SimpleCallback {

    final AddMessageFragment fragment;
    final RecyclerView recyclerView;

    AddMessageSwipeCallback(AddMessageFragment fragment, int dragDirs, int swipeDirs, RecyclerView recyclerView) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        // Returning false means no drag ever moves an item; only swipes act.
        return false;
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        // The cast assumes this callback is attached to a list whose holders are
        // AddMessageViewHolder.
        String guid = ((AddMessageViewHolder) viewHolder).guid;
        // The row is queried before deletion because the copy for undo must be taken while it
        // still exists.
        Cursor cursor = fragment.getContext().getContentResolver().query(MessageTable.messagesUri, null, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            // If no row matches the guid, nothing is deleted and no Snackbar appears.
            if (cursor.moveToFirst()) {
                // Keep a copy of the row so the deletion can be undone
                ContentValues values = new ContentValues();
                // Copies every column of the current row, so undo gets back the full row.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                int result = fragment.getContext().getContentResolver().delete(MessageTable.messagesUri, "guid=?", new String[]{guid});
                // Undo is offered only when the provider reports at least one deleted row.
                if (result > 0) {
                    Snackbar.make(recyclerView, R.string.deleteSucceed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new MessageSaveClickListener(this, values))
                            .setActionTextColor(ContextCompat.getColor(fragment.getContext(), R.color.colorAccent))
                            .show();
                }
            }
            // The cursor is closed on every path once it was returned, whether or not a row was
            // found.
            cursor.close();
        }
    }
}
