/*
 * Opens the group notification screen for the fragment's current destination on click, reading the
 * fragment's dstId when the click happens rather than at construction.
 */
package com.velbetor.only.youshi.fragment;

import android.view.View;

import com.velbetor.only.youshi.GroupNotifyActivity;

class GroupNotifyClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    GroupNotifyClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(GroupNotifyActivity.createIntent(fragment.getContext(), fragment.dstId));
    }
}
