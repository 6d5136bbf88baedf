/*
 * Forwards a long press on a member row to the adapter's listener and returns its answer as
 * whether the press was consumed, or false when no listener exists.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class MemberLongClickListener implements View.OnLongClickListener {
    final MemberViewHolder holder;

    MemberLongClickListener(MemberViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.adapter.listener != null) {
            return holder.adapter.listener.onMemberLongSelected(holder);
        }
        return false;
    }
}
