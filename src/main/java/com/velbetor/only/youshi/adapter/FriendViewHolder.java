/*
 * Holds the avatar, name and message views of one friend row in list_contact_item.
 * FriendListAdapter sets their content, visibility and the row's click listener on every bind, so
 * the holder keeps no friend data itself.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;

class FriendViewHolder extends RecyclerView.ViewHolder {

    final FriendListAdapter adapter;
    UserAvatarView avatar;
    TextView nameView;
    TextView messageView;

    public FriendViewHolder(FriendListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatar = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        // The same contact_msg view that ContactViewHolder hides; here it is shown or hidden per
        // friend.
        messageView = (TextView) itemView.findViewById(R.id.contact_msg);
    }
}
