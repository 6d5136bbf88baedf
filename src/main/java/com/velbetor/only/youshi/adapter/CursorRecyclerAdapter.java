/*
 * Adapts a Cursor to RecyclerView. Subclasses only bind a holder to the current row. swapCursor
 * moves the data-set observer from the old cursor to the new one and notifies the view, and
 * changeCursor also closes the cursor it replaces. getItemCount reports rows only while hasData is
 * true and a cursor is present.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor: one item per row, bound through bindViewHolder with the
 * cursor moved to the row. The observer keeps hasData in step with the cursor.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    /**
     * Cleared with the cursor in swapCursor; getItemCount reports 0 while it is false.
     */
    boolean hasData;
    private Cursor cursor;
    /**
     * A single observer instance, so the same object can be unregistered from the old cursor and
     * registered on the new one.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver(this);

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        // Runs during construction, before any subclass field initializers; with a null cursor it
        // only clears hasData and notifies.
        swapCursor(cursor);
    }

    public abstract void bindViewHolder(VH holder, Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        // Example: with hasData true and a cursor of 12 rows this gives 12; with no cursor it
        // gives 0.
        return hasData && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // If moveToPosition fails, for example because the cursor shrank, bindViewHolder is
        // skipped and the holder keeps its old contents.
        if (cursor != null && cursor.moveToPosition(position)) {
            bindViewHolder(holder, cursor);
        }
    }

    /** Puts in a new cursor and returns the old one, unclosed. */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the current cursor does nothing and returns null, so changeCursor never
        // closes a cursor that is still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        if (old != null) {
            old.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        hasData = newCursor != null;
        if (newCursor != null) {
            newCursor.registerDataSetObserver(observer);
        }
        // The whole list is rebound after every swap, including a swap to null.
        notifyDataSetChanged();
        return old;
    }

    /** Puts in a new cursor and closes the old one. */
    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null) {
            old.close();
        }
    }
}
