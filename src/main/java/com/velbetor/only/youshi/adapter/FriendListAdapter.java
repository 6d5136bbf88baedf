/*
 * Shows the friend list in a RecyclerView with list_contact_item rows held by FriendViewHolder.
 * setFriends copies the list and refreshes everything. Binding fills avatar, name and personal
 * message and attaches a FriendClickListener for the friend now shown in that row.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;

import java.util.ArrayList;

public class FriendListAdapter extends RecyclerView.Adapter<FriendViewHolder> {

    /**
     * Raw list of WebFriendInfo; every read casts back to that type.
     */
    private ArrayList friends = new ArrayList();

    public FriendViewHolder createFriendViewHolder(ViewGroup viewGroup, int viewType) {
        return new FriendViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_contact_item, viewGroup, false));
    }

    public void setFriends(ArrayList newFriends) {
        // Copies the list so later changes to newFriends do not change the rows without a notify.
        this.friends = new ArrayList(newFriends);
        notifyDataSetChanged();
    }

    public void bindFriendViewHolder(FriendViewHolder holder, int pos) {
        WebFriendInfo friend = (WebFriendInfo)friends.get(pos);
        holder.avatar.setUserTypeVisible(false);
        holder.avatar.setAvatarImage(friend.smallAvatarPath, R.drawable.portrait);
        holder.nameView.setText(friend.fullName);
        holder.messageView.setText(friend.personMessage);
        // A null or empty personal message hides the line. It is set on every bind so a recycled
        // row does not keep the previous friend's visibility.
        holder.messageView.setVisibility(TextUtils.isEmpty(friend.personMessage) ? View.GONE : View.VISIBLE);
        // A new listener replaces the old one on each bind, so a recycled row opens the friend it
        // now shows.
        holder.itemView.setOnClickListener(new FriendClickListener(this, friend));
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        bindFriendViewHolder(holder, position);
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFriendViewHolder(parent, viewType);
    }
}
