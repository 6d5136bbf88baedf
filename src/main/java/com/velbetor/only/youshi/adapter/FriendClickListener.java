/*
 * Opens the contact detail screen for one friend when that friend's list row is clicked.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

import com.velbetor.only.youshi.DstInfoActivity;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;

class FriendClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final WebFriendInfo friend;

    FriendClickListener(FriendListAdapter adapter, WebFriendInfo friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onClick(View v) {
        // friend.id is a string; parseInt throws NumberFormatException if it is not a decimal
        // integer.
        v.getContext().startActivity(DstInfoActivity.createContactIntent(v.getContext(), Integer.parseInt(friend.id)));
    }
}
