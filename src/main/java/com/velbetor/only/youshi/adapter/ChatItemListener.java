/*
 * Callbacks for clicks and long clicks on a chat row; onItemLongClick returns whether the event
 * was consumed.
 */
package com.velbetor.only.youshi.adapter;

public interface ChatItemListener {

    void onItemClick(ChatViewHolder holder);

    boolean onItemLongClick(ChatViewHolder holder);
}
