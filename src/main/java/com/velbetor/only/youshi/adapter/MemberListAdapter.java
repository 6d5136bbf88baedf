/*
 * Lists group members from a cursor: each bind reads id, name and role into a MemberViewHolder,
 * whose click and long-click listeners report back through the listener given here.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;

public class MemberListAdapter extends CursorRecyclerAdapter {
    /**
     * May be null; the click listeners check it before forwarding and ignore the press when it is
     * null.
     */
    MemberActionListener listener;

    public MemberListAdapter(Context context, MemberActionListener listener) {
        super(context, null);
        this.listener = listener;
    }

    public MemberViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
        return new MemberViewHolder(this, itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindMember((MemberViewHolder) holder, cursor);
    }

    /**
     * Moves the shared cursor to the row and uses its _id, read as int, as the item id.
     */
    @Override
    public long getItemId(int position) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(position);

        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public void bindMember(MemberViewHolder holder, Cursor cursor) {
        int memberId = cursor.getInt(cursor.getColumnIndex("_id"));
        String memberName = cursor.getString(cursor.getColumnIndex("name"));
        // The role only picks the name color in the holder.
        int memberRole = cursor.getInt(cursor.getColumnIndex("role"));
        holder.bind(memberId, memberName, memberRole);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
