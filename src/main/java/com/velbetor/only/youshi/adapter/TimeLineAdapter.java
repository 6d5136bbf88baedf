/*
 * Shows time line messages from a database cursor as cards. bindViewHolder receives the cursor and
 * bindItem reads goalId, messageType, message and messageTime from its current row, passing them
 * to TimeLineViewHolder.bind. The showDate flag goes to each new holder as its clickable setting.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

public class TimeLineAdapter extends CursorRecyclerAdapter {

    /**
     * Passed to each new holder as its clickable flag, which decides whether cards get click
     * listeners; holders already created keep the value they were given.
     */
    public boolean showDate = true;

    public TimeLineAdapter(Context context, Cursor cursor, boolean showDate) {
        super(context, cursor);
        this.showDate = showDate;
    }

    public TimeLineViewHolder createTimeLineViewHolder(ViewGroup viewGroup, int viewType) {
        return new TimeLineViewHolder(showDate, context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view_time_line, viewGroup, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindItem((TimeLineViewHolder)viewHolder, cursor);
    }

    public void bindItem(TimeLineViewHolder holder, Cursor cursor) {
        int goalId = cursor.getInt(cursor.getColumnIndex("goalId"));
        // The message type is stored as the enum's ordinal, and fromOrdinal turns it back into a
        // MessageType.
        MessageType messageType = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("messageType")));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        // messageTime is passed unchanged; the holder treats it as seconds.
        holder.bind(goalId, messageType, cursor.getLong(cursor.getColumnIndex("messageTime")), message);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow rows by position rather than by database row.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTimeLineViewHolder(parent, viewType);
    }
}
