package com.velbetor.only.youshi.adapter;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
  final ContactViewHolder2 holder;

  ContactItemClickListener(ContactViewHolder2 holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    // With no listener set, clicks do nothing.
    if (holder.adapter.listener != null) {
      holder.adapter.listener.onItemClick(holder);
    }
  }
}
