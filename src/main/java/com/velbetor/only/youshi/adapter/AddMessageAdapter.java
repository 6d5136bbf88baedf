/*
 * Binds friend-request and related add-message rows from a cursor, and turns a friend update into
 * ContentValues for storage. Each row's stored message is parsed by FormatMessageAdd, and its type
 * decides the title and whether the request text, the accept and refuse buttons and the processed
 * label show. A FriendRequestClickListener built per bind carries the row's entry, guid and sender
 * id to both buttons.
 */
package com.velbetor.only.youshi.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.root.struct_v3.FriendUpdate;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.util.PinyinConverter;

/**
 * 添加消息，好友请求
 */
public class AddMessageAdapter extends CursorRecyclerAdapter {
    final ZenoAccount dataStore;

    public AddMessageAdapter(Context context) {
        super(context, null);
        dataStore = AccountStore.create(context).getLoginInfo();
    }

    /**
     * Keys the values by friend id and stores the nickname as both nickName and displayName. A
     * sort book and a one-character sort key are derived from the pinyin form of the nickname.
     */
    public static ContentValues toContentValues(FriendUpdate friendUpdate) {
        String longName = friendUpdate.nickName;

        ContentValues values = new ContentValues();

        String sortbook = PinyinConverter.getInstance().convert(longName, 3).toUpperCase();
        String sortkey = "#";

        // An empty conversion leaves the key at "#"; otherwise the key is the first converted
        // character, e.g. "ABC" gives "A".
        if (!TextUtils.isEmpty(sortbook))
            sortkey = String.valueOf(sortbook.charAt(0)).toUpperCase();

        // names that do not start with a latin letter are grouped under "#"
        char chfirst = sortkey.charAt(0);
        // E.g. a conversion of "3ABC" gives key "3", so the book becomes "#3ABC" and the key "#";
        // an empty conversion yields book "#" and key "#".
        if (chfirst < 'A' || (chfirst > 'Z' && chfirst < 'a') || chfirst > 'z') {
            sortbook = "#" + sortbook;
            sortkey = "#";
        }

        values.put("_id", friendUpdate.friendId);
        values.put("nickName", friendUpdate.nickName);
        values.put("mirror", friendUpdate.flag);
        values.put("catName", friendUpdate.remark);
        values.put("displayName", longName);
        values.put("bookLabel", sortbook);
        values.put("sortKey", sortkey);

        return values;
    }

    public AddMessageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_addmsg_item, parent, false);
        return new AddMessageViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindMessage((AddMessageViewHolder) holder, cursor);
    }

    /**
     * Reads guid, sender id, raw message and processed flag from the current row; the flag counts
     * as processed only when it equals 1.
     */
    public void bindMessage(AddMessageViewHolder holder, Cursor cursor) {
        String guid = cursor.getString(cursor.getColumnIndex("guid"));
        int fromId = cursor.getInt(cursor.getColumnIndex("goalId"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        int hasProcessed = cursor.getInt(cursor.getColumnIndex("hasProcessed"));
        boolean bHasProcessed = hasProcessed == 1;

        FormatMessageAdd formatMsgAdd = new FormatMessageAdd();
        formatMsgAdd.parse(message);

        AddMessage msgEntry = formatMsgAdd.getEntry();

        holder.guid = guid;
        String url = String.format("http://ws.school.example/pages/userhead.aspx?email=%s&quality=1", msgEntry.email);
        holder.avatarView.setAvatarImage(url, R.drawable.portrait);
        // Cleared first so a reused holder never keeps a previous row's text; only the request
        // branch fills it again.
        holder.msgText.setText("");

        // ack, msg and del rows hide the action buttons, and only request rows can show them. del
        // and request rows show the processed label when the flag is set.
        switch (msgEntry.type) {
            case ack:
                holder.nameText.setText(context.getString(msgEntry.accept ? R.string.add_msg_accept_title : R.string.add_msg_refuse_title, msgEntry.from));
                holder.handleLayout.setVisibility(View.GONE);
                holder.processedText.setVisibility(View.GONE);
                holder.msgText.setVisibility(View.GONE);
                break;
            case msg:
                holder.nameText.setText(msgEntry.content);
                holder.handleLayout.setVisibility(View.GONE);
                holder.processedText.setVisibility(View.GONE);
                holder.msgText.setVisibility(View.GONE);
                break;
            case del:
                holder.nameText.setText(context.getString(R.string.add_msg_del_title, msgEntry.from));
                holder.handleLayout.setVisibility(View.GONE);
                holder.msgText.setVisibility(View.GONE);
                holder.processedText.setVisibility(bHasProcessed ? View.VISIBLE : View.GONE);
                break;
            case request:
                holder.nameText.setText(context.getString(R.string.add_msg_request_title, msgEntry.from));
                if (TextUtils.isEmpty(msgEntry.content)) {
                    holder.msgText.setVisibility(View.GONE);
                } else {
                    holder.msgText.setVisibility(View.VISIBLE);
                    holder.msgText.setText(msgEntry.content);
                }
                holder.processedText.setVisibility(bHasProcessed ? View.VISIBLE : View.GONE);
                // E.g. hasProcessed 1 shows the label and hides the buttons, and 0 does the
                // reverse.
                holder.handleLayout.setVisibility(bHasProcessed ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }

        // A fresh listener per bind ties the buttons to this row's entry, guid and sender id,
        // replacing the listener left from the holder's previous row.
        FriendRequestClickListener listener = new FriendRequestClickListener(this, holder, msgEntry, guid, fromId);
        holder.acceptButton.setOnClickListener(listener);
        holder.refuseButton.setOnClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
