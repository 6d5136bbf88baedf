/*
 * Toggles a child row's check box on click and updates the adapter's shared selectedIds and
 * selectedNames maps to match. In multi-select mode any id is simply added or removed. In single
 * mode, checking a group clears every other selection, while checking a contact first drops any
 * selected group and records the contact's name.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
  final ContactTreeAdapter adapter;
  final ChildViewHolder holder;
  final int id;
  final boolean isGroup;
  final String name;

  CheckClickListener(ContactTreeAdapter adapter, ChildViewHolder holder, int id, boolean isGroup, String name) {
    this.adapter = adapter;
    this.holder = holder;
    this.id = id;
    this.isGroup = isGroup;
    this.name = name;
  }

  @Override
  public void onClick(View v) {
    // The box is flipped first, so every branch below reads the new state.
    holder.checkBox.setChecked(!holder.checkBox.isChecked());
    if (adapter.multiSelect) {
      if (holder.checkBox.isChecked()) {
        // The stored value tells whether the id is a group. Multi-select mode never touches
        // selectedNames.
        adapter.selectedIds.put(id, isGroup);
      } else {
        adapter.selectedIds.delete(id);
      }
    } else {
      if (holder.checkBox.isChecked()) {
        if (isGroup) {
          if (adapter.selectedIds.size() > 0) {
            adapter.selectedIds.clear();
            adapter.selectedNames.clear();
            // Refreshing makes bindChildView uncheck the other rows, since it derives check state
            // from selectedIds.
            adapter.notifyDataSetChanged(); // 取消其他所有选项
          }
        } else {
          if (adapter.selectedIds.size() > 0) {
            for (int i = 0; i < adapter.selectedIds.size(); i++) {
              // A true value marks a group entry.
              if (adapter.selectedIds.valueAt(i) == true) {
                adapter.selectedIds.delete(adapter.selectedIds.keyAt(i));
                adapter.notifyDataSetChanged(); // 同一时刻只有一个是true，即最多只需要刷新一次
              }
            }
          }
          adapter.selectedNames.put(id, name);
        }
        // This is added after the clearing above, so the new entry is kept.
        adapter.selectedIds.put(id, isGroup);
      } else {
        adapter.selectedNames.delete(id);
        adapter.selectedIds.delete(id);
      }
    }
  }
}
