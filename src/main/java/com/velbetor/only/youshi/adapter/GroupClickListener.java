/*
 * Starts the message screen for one group when its row is tapped, using the group id captured at
 * bind time and the context of the holder's adapter.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velbetor.only.youshi.MessageActivity;

class GroupClickListener implements View.OnClickListener {
    final GroupViewHolder holder;
    final int groupId;

    GroupClickListener(GroupViewHolder holder, int groupId) {
        this.holder = holder;
        this.groupId = groupId;
    }

    @Override
    public void onClick(View v) {
        Context context = holder.adapter.context;
        Intent intent = MessageActivity.newIntentByGroupId(context, groupId);
        context.startActivity(intent);
    }
}
