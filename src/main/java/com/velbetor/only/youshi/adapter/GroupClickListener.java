package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velbetor.only.youshi.MessageActivity;

class GroupClickListener implements View.OnClickListener {
    final GroupViewHolder holder;
    /**
     * Despite the name, this holds the group id passed in from bind, not an adapter position.
     */
    final int position;

    GroupClickListener(GroupViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = holder.adapter.context;
        // Opens the group conversation for that id.
        Intent intent = MessageActivity.newIntentByGroupId(context, position);
        context.startActivity(intent);
    }
}
