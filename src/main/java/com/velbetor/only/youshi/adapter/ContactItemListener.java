/*
 * Callbacks for clicks and long clicks on a contact row.
 */
package com.velbetor.only.youshi.adapter;

public interface ContactItemListener {

  void onItemClick(ContactCursorViewHolder holder);

  boolean onItemLongClick(ContactCursorViewHolder holder);
}
