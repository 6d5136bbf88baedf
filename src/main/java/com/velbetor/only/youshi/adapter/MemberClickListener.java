/*
 * Forwards a tap on a member row to the adapter's MemberActionListener, doing nothing when no
 * listener was given.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
    final MemberViewHolder holder;

    MemberClickListener(MemberViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onMemberSelected(holder);
        }
    }
}
