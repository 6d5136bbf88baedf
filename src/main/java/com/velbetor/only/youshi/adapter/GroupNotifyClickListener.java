/*
 * Opens the group notification screen for one group id when a time line card is clicked, starting
 * it from the holder's context.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

import com.velbetor.only.youshi.GroupNotifyActivity;

class GroupNotifyClickListener implements View.OnClickListener {
    final int groupId;
    final TimeLineViewHolder holder;

    GroupNotifyClickListener(TimeLineViewHolder holder, int groupId) {
        this.holder = holder;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        // Uses the holder's context rather than the clicked view's context to build and start the
        // intent.
        holder.context.startActivity(GroupNotifyActivity.createIntent(holder.context, groupId));
    }
}
