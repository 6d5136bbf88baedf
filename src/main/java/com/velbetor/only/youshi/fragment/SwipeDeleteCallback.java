/*
 * Provides swipe-to-delete for notes in ConversationFragment's list. A swipe looks up the note
 * whose guid matches the swiped MessageViewHolder and copies five of its columns. It then deletes
 * the note and, if any row went, shows a Snackbar. That Snackbar's undo action gives the copy to
 * UndoClickListener.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.MessageViewHolder;
import com.velbetor.youshi.lib.provider.table.NotesTable;

class SwipeDeleteCallback extends SimpleCallback {

    final ConversationFragment owner;
    /**
     * The view the Snackbar is attached to.
     */
    final RecyclerView recyclerView;

    SwipeDeleteCallback(ConversationFragment conversationFragment, int dragDirs, int swipeDirs, RecyclerView recyclerView) {
        super(dragDirs, swipeDirs);
        owner = conversationFragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        // Returning false rejects every drag, so only swipes have an effect.
        return false;
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        String tag = ((MessageViewHolder) viewHolder).guid;
        // The lookup goes through notesUri, while the delete below goes through mergeNotesUri.
        // Both are keyed on the same guid.
        Cursor cursor = owner.getContext().getContentResolver().query(NotesTable.notesUri, null, "guid=?", new String[]{tag}, null);
        if (cursor != null) {
            // When no note has that guid, nothing is deleted and no Snackbar appears. The cursor
            // is still closed below.
            if (cursor.moveToFirst()) {
                // Keep a copy of the note so the deletion can be undone
                final ContentValues contentValue = new ContentValues();
                // Only these five columns are restored by undo. Any other column of the note is
                // not kept in the copy.
                contentValue.put("goalId", cursor.getInt(cursor.getColumnIndex("goalId")));
                contentValue.put("belong", cursor.getInt(cursor.getColumnIndex("belong")));
                contentValue.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                contentValue.put("messageType", cursor.getInt(cursor.getColumnIndex("messageType")));
                contentValue.put("priority", cursor.getInt(cursor.getColumnIndex("priority")));
                int result = owner.getContext().getContentResolver().delete(NotesTable.mergeNotesUri, "guid=?", new String[]{tag});
                // If zero rows were deleted, no Snackbar is shown and there is no undo.
                if (result > 0) {
                    Snackbar.make(recyclerView, R.string.deleteSucceed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo, new UndoClickListener(this, contentValue))
                            .setActionTextColor(ContextCompat.getColor(owner.getContext(), R.color.colorAccent))
                            .show();
                }
            }
            cursor.close();
        }
    }


}
