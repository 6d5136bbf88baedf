/*
 * Caches a child row's views; it is built in newChildView and stored as the view tag for
 * bindChildView to reuse.
 */
package com.velbetor.only.youshi.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.velbetor.only.youshi.widget.UserAvatarView;

final class ChildViewHolder {
  final ContactTreeAdapter adapter;
  UserAvatarView avatar;
  TextView nameView;
  TextView messageView;
  CheckBox checkBox;

  ChildViewHolder(ContactTreeAdapter adapter) {
    this.adapter = adapter;
  }
}
