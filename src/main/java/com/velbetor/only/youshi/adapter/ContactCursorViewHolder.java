/*
 * Binds one contact row. It stores the row's id, name and message on the holder, fills the name,
 * message and avatar views, and, when the adapter's selection mode is on, syncs the row's selected
 * state with the adapter's selectedItems. New click and long-click listeners are made on each bind
 * and are given this holder, so they see the values from the latest bind.
 */
package com.velbetor.only.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

/**
 * Holds one contact row and the values from the last bind, so listeners can read contactId,
 * displayName and message from the holder.
 */
public class ContactCursorViewHolder extends RecyclerView.ViewHolder {

  /**
   * Supplies the context for badge strings, and the selectMode and selectedItems used during
   * binding.
   */
  final ContactCursorAdapter adapter;
  UserAvatarView avatar;
  TextView nameView;
  TextView messageView;
  /**
   * Placeholder until bind. When selection is on, contactId must parse as an int.
   */
  public String contactId = "0";
  public String displayName = "";
  public String message = "";

  public ContactCursorViewHolder(ContactCursorAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    // Views are looked up once per holder; every later bind reuses them.
    avatar = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
    nameView = (TextView) itemView.findViewById(R.id.contact_name);
    messageView = (TextView) itemView.findViewById(R.id.contact_msg);
  }

  public void bind(String contactId, String avatarPath, String displayName, String message, boolean isOnline, UserType userType) {
    this.contactId = contactId;
    this.displayName = displayName;
    this.message = message;

    // A UserType not listed here changes neither the badge's visibility nor its text, so a
    // recycled row keeps whatever the previous bind left.
    switch (userType) {
      case admin:
        avatar.getUserTypeView().setVisibility(View.VISIBLE);
        avatar.setUserType(adapter.context.getString(R.string.certification_admin));
        break;
      case normal:
        avatar.getUserTypeView().setVisibility(View.GONE);
        break;
      case teacher:
        avatar.getUserTypeView().setVisibility(View.VISIBLE);
        avatar.setUserType(adapter.context.getString(R.string.certification_teacher));
        break;
    }
    nameView.setText(displayName);
    messageView.setText(message);
    // The message line is hidden when the message is null or empty, so a row with no status takes
    // no space for it.
    messageView.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
    avatar.setOnLine(isOnline);
    avatar.setAvatarImage(avatarPath, R.drawable.portrait);

    // With selection on, the selected state follows selectedItems. A selected entry is rewritten
    // with the current display name on each bind.
    if (adapter.selectMode != ListView.CHOICE_MODE_NONE) {
      // Integer.parseInt throws NumberFormatException if contactId is not a decimal int, so this
      // line fails on a non-numeric _id.
      boolean isSelected = adapter.selectedItems.get(Integer.parseInt(contactId)) != null;
      itemView.setSelected(isSelected);
      if (isSelected) {
        UserInfo info = new UserInfo();
        info.userId = Integer.parseInt(contactId);
        info.fullName = displayName;
        // put replaces the existing entry for that id, so the map keeps one UserInfo per contact,
        // holding the most recently bound name.
        adapter.selectedItems.put(Integer.parseInt(contactId), info);
      }
    }
    // Listeners are reset on every bind. They read this holder's fields, which bind has just
    // updated.
    itemView.setOnClickListener(new ContactItemClickListener(this));
    itemView.setOnLongClickListener(new ContactItemLongClickListener(this));
  }
}
