/*
 * Forwards a row click to the adapter's listener with this holder, and does nothing when no
 * listener is set.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
  final ContactCursorViewHolder holder;

  ContactItemClickListener(ContactCursorViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if (holder.adapter.listener != null) {
      holder.adapter.listener.onItemClick(holder);
    }
  }
}
