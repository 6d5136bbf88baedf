/*
 * Shows groups from a cursor as list rows. Each bind reads the group id, name and description and
 * hands them to a GroupViewHolder, which wires the tap that opens that group's messages.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class GroupListAdapter extends CursorRecyclerAdapter {
    private ZenoAccount dataStore;
    /**
     * Read by GroupClickListener through the holder's adapter to start the message screen.
     */
    Context context;

    public GroupListAdapter(Context context) {
        super(context, null);
        this.context = context;
        dataStore = AccountStore.create(context).getLoginInfo();
    }

    public GroupViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
        return new GroupViewHolder(this, itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindGroup((GroupViewHolder) holder, cursor);
    }

    /**
     * Moves the shared cursor to the row and returns its _id as the item id, leaving the cursor at
     * that row.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getLong(cursor.getColumnIndex("_id"));
    }

    public void bindGroup(GroupViewHolder holder, Cursor cursor) {
        // The id is read as text and parsed to int; a non-numeric _id would throw
        // NumberFormatException.
        String groupId = cursor.getString(cursor.getColumnIndex("_id"));
        String groupName = cursor.getString(cursor.getColumnIndex("name"));
        holder.bind(groupName, cursor.getString(cursor.getColumnIndex("description")), Integer.parseInt(groupId));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
