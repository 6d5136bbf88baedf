/*
 * Forwards a long click to the adapter's listener, whose result decides whether the event is
 * consumed; without a listener it returns false.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class ContactItemLongClickListener implements View.OnLongClickListener {
  final ContactCursorViewHolder holder;

  ContactItemLongClickListener(ContactCursorViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View v) {
    if (holder.adapter.listener != null) {
      return holder.adapter.listener.onItemLongClick(holder);
    }
    return false;
  }
}
