/*
 * Builds a two-level expandable list in which the top cursor supplies section rows, and
 * getChildrenCursor loads each section's children: the user's groups for section id 0, friend
 * contacts otherwise. Child rows are told apart by whether the cursor has an email column and
 * rendered as a group or a contact. Each child row gets a CheckClickListener that edits
 * selectedIds and selectedNames. Binding restores check state from selectedIds, so selections
 * survive view recycling and notifyDataSetChanged. The logged-in user's id, read once at
 * construction, scopes both child queries.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class ContactTreeAdapter extends CursorTreeAdapter {

  private Context context;
  private ZenoAccount userInfo;
  /**
   * CheckClickListener reads this flag to choose between single and multiple selection.
   */
  boolean multiSelect;
  /**
   * Keys are child row _id values, and the value is true for a group and false for a contact. An
   * entry's presence means its row is checked.
   */
  public SparseBooleanArray selectedIds = new SparseBooleanArray();
  /**
   * Maps a selected row's _id to its name. It is only maintained in single-select mode.
   */
  public SparseArray selectedNames = new SparseArray();

  public ContactTreeAdapter(Cursor cursor, Context context, boolean multiSelect) {
    // Passing true asks the base adapter to requery its cursors when their content changes.
    super(cursor, context, true);
    this.context = context;
    // The login info is kept for getChildrenCursor, which filters both queries by this user id.
    userInfo = AccountStore.create(context).getLoginInfo();
    this.multiSelect = multiSelect;
  }

  @Override
  protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(R.layout.list_contact_choice_item, parent, false);
    // The holder is created once per inflated view and kept as its tag, so later binds skip the
    // view lookups.
    ChildViewHolder holder = new ChildViewHolder(this);
    holder.avatar = (UserAvatarView) view.findViewById(R.id.userAvatarView);
    holder.nameView = (TextView) view.findViewById(R.id.contact_name);
    holder.messageView = (TextView) view.findViewById(R.id.contact_msg);
    holder.checkBox = (CheckBox) view.findViewById(R.id.contact_checkBox);
    view.setTag(holder);
    return view;
  }

  @Override
  protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
    ChildViewHolder holder = (ChildViewHolder) view.getTag();
    int id = cursor.getInt(cursor.getColumnIndex("_id"));
    // The groups query selects no email column, so its rows are treated as groups and contact rows
    // are not.
    boolean isGroup = cursor.getColumnIndex("email") == -1;
    final String name = cursor.getString(cursor.getColumnIndex(isGroup ? "name" : "displayName"));
    // A fresh listener is attached on each bind so it carries this row's id and name.
    view.setOnClickListener(new CheckClickListener(this, holder, id, isGroup, name));

    // indexOfKey only tests presence, so a checked group and a checked contact both restore as
    // checked.
    if (selectedIds.indexOfKey(id) >= 0) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }
    if (isGroup) {
      holder.avatar.setUserTypeVisible(false);
      holder.avatar.setAvatarImage(R.drawable.portrait_green_drouble);
      String nameStr = cursor.getString(cursor.getColumnIndex("name"));
      String messageStr = cursor.getString(cursor.getColumnIndex("description"));
      holder.nameView.setText(nameStr);
      holder.messageView.setVisibility(TextUtils.isEmpty(messageStr) ? View.GONE : View.VISIBLE);
      holder.messageView.setText(messageStr);
    } else {
      holder.avatar.setUserTypeVisible(false);
      String avatarPath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
      String nameStr = cursor.getString(cursor.getColumnIndex("displayName"));
      String messageStr = cursor.getString(cursor.getColumnIndex("personMessage"));
      if (cursor.getInt(cursor.getColumnIndex("gender")) == 1) {
      }  // gender is read but not used yet
      // Any positive isOnline count is reduced to 1.
      int isOnline = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0 ? 1 : 0;
      int relType = cursor.getInt(cursor.getColumnIndex("contactStatus"));
      UserType userType = UserType.fromValue(cursor.getInt(cursor.getColumnIndex("contactType")));
      switch (userType) {
        case admin:
          holder.avatar.getUserTypeView().setVisibility(View.VISIBLE);
          holder.avatar.setUserType(context.getString(R.string.certification_admin));
          break;
        case normal:
          holder.avatar.getUserTypeView().setVisibility(View.GONE);
          break;
        case teacher:
          holder.avatar.getUserTypeView().setVisibility(View.VISIBLE);
          holder.avatar.setUserType(context.getString(R.string.certification_teacher));
          break;
      }

      holder.nameView.setText(nameStr);
      holder.messageView.setText(messageStr);
      holder.messageView.setVisibility(!TextUtils.isEmpty(messageStr) ? View.VISIBLE : View.GONE);
      // A contact shows online only when isOnline is non-zero and contactStatus is positive; for
      // example, isOnline 1 with contactStatus 0 shows offline.
      holder.avatar.setOnLine((isOnline == 0) ? false : ((relType > 0) ? true : false));
      holder.avatar.setAvatarImage(avatarPath, R.drawable.portrait);
    }
  }

  @Override
  protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_expandlistview_group_view, parent, false);
  }

  @Override
  protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
    TextView text1 = (TextView) view.findViewById(android.R.id.text1); // 组名称
    // Column 1 of the group cursor is the section label and column 0 its id, which also picks the
    // icon.
    text1.setText(cursor.getString(1));
    text1.setTextColor(ContextCompat.getColor(context, isExpanded ? R.color.colorAccent : R.color.mid_gray));
    ImageView icon = (ImageView) view.findViewById(android.R.id.icon); // 前面的图标
    // Ids other than 0 and 1 set no icon, so a recycled view keeps whatever image it last had.
    switch (cursor.getInt(0)) {
      case 0:
        icon.setImageResource(R.drawable.ic_expandlist_group);
        break;
      case 1:
        icon.setImageResource(R.drawable.ic_expandlist_contact);
        break;
    }
    // The tint and the arrow both follow the expansion state, matching the text colour above.
    icon.setColorFilter(isExpanded ? ContextCompat.getColor(context, R.color.colorAccent) : ContextCompat.getColor(context, R.color.mid_gray));
    ImageView imageView = (ImageView) view.findViewById(R.id.indicator);// 指示箭头图标
    imageView.setImageResource(isExpanded ? R.drawable.ic_action_navigation_expand : R.drawable.ic_action_navigation_collapse);
  }

  @Override
  protected Cursor getChildrenCursor(Cursor groupCursor) {
    // The section's _id decides which query supplies its children.
    int id = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
    Cursor cursor;
    if (id == 0) {
      SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
      // The inner join pairs each group with its groupUsers rows of the same belong. The outer
      // filter keeps rows whose joined groupUsers._id, aliased creatorId, and belong both equal
      // the user id, and whose group has flag 0, was created by the user, or has role 1.
      String myGroupSql =
          "SELECT * FROM (SELECT " +
              "groups._id,groups.belong,groups.name,groups.description,groups.creator,groups.flag," +
              "groupUsers.role,groupUsers._id as creatorId " +
              "FROM groups LEFT JOIN groupUsers ON groupUsers.groupId=groups._id and groups.belong=groupUsers.belong " +
              ") where " +
              "creatorId=" + userInfo.getUserId() + " " +
              "and belong=" + userInfo.getUserId() +
              " and (flag=0 or creator=" + userInfo.getUserId() + " or role=1)";
      cursor = db.rawQuery(myGroupSql, null);
    } else {
      // Every section id other than 0 lists this account's friends, sorted by contactStatus
      // descending, then bookLabel ascending.
      String friendSql = "isFriend=1 and belong=" + userInfo.getUserId();
      cursor = context.getContentResolver().query(ContactTable.CONTENT_URI, null, friendSql, null, "contactStatus desc ,bookLabel asc");
    }
    return cursor;
  }

  @Override
  public int getGroupCount() {
    // A null group cursor yields zero sections instead of throwing.
    return getCursor() == null ? 0 : getCursor().getCount();
  }

}
