/*
 * Turns contact cursor rows into list rows. CursorRecyclerAdapter moves the cursor to a position
 * and calls bindViewHolder, which reads the named columns and hands them to a
 * ContactCursorViewHolder. While binding, the holder reads selectMode, selectedItems and context
 * back from this adapter, so these fields are state shared by the two classes.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;

/**
 * Flat contact list over a cursor. Clicks go to the listener, and selection is kept in
 * selectedItems.
 */
public class ContactCursorAdapter extends CursorRecyclerAdapter {

  /**
   * Set once in the constructor; the fragment that builds this adapter passes itself here.
   */
  ContactItemListener listener;
  Context context;
  /**
   * While this is CHOICE_MODE_NONE, binding never reads or writes selectedItems.
   */
  int selectMode = ListView.CHOICE_MODE_NONE;
  /**
   * Keyed by the numeric contact id. The value is a UserInfo holding that id and the display name.
   */
  public SparseArray selectedItems = new SparseArray();

  public ContactCursorAdapter(Context context, ContactItemListener listener) {
    // Starts with no cursor, so getItemCount is 0 until swapCursor gives it one; the superclass
    // keeps its own copy of the context as well.
    super(context, null);
    this.context = context;
    this.listener = listener;
  }

  /**
   * Every row uses the same layout; the holder keeps a reference to this adapter so it can read
   * the selection state and context.
   */
  public ContactCursorViewHolder createContactHolder(ViewGroup parent, int type) {
    View view = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
    return new ContactCursorViewHolder(this, view);
  }

  @Override
  public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
    bindContact((ContactCursorViewHolder) holder, cursor);
  }

  public void bindContact(ContactCursorViewHolder holder, Cursor cursor) {
    // _id is read as a string. The holder parses it back to an int for selection keys.
    String contactId = cursor.getString(cursor.getColumnIndex("_id"));
    // Any positive isOnline value counts as online; 0 or a negative value does not.
    boolean isOnline = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0;
    // Columns are looked up by name on every bind, so the cursor must carry all six of them;
    // getColumnIndex returns -1 for a column that is missing.
    holder.bind(
        contactId,
        cursor.getString(cursor.getColumnIndex("smallAvatarPath")),
        cursor.getString(cursor.getColumnIndex("displayName")),
        cursor.getString(cursor.getColumnIndex("personMessage")),
        isOnline,
        UserType.fromValue(cursor.getInt(cursor.getColumnIndex("contactType")))
    );
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    // There is only one row layout, so the view type is passed on but not used.
    return createContactHolder(parent, i);
  }
}
