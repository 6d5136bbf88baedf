/*
 * Attaches click and long-click listeners to a holder's messageView and contentText.
 * ChatViewHolder.bind posts it to the message view, so it runs on the UI thread after bind
 * returns. Every listener forwards to the adapter's ChatItemListener.
 */
package com.velbetor.only.youshi.adapter;

class ChatItemSetupRunnable implements Runnable {
    final ChatViewHolder holder;
    ChatItemSetupRunnable(ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.messageView.setOnClickListener(new ItemClickListener(this));
        holder.contentText.setOnClickListener(new ContentClickListener(this));
        holder.contentText.setOnLongClickListener(new ItemLongClickListener(this));
        holder.messageView.setOnLongClickListener(new ContentLongClickListener(this));
    }
}
