/*
 * Builds the conversation list from a cursor: each row's messageType picks one of the holder's
 * bind methods for system, add, chat or group entries, after the row guid and unread mark are set.
 * Chat rows with a positive contact id are drawn from the contact columns of the same row. Other
 * chat rows look up the newest chat message from that sender in the message table, and remove the
 * row's note when none exists.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.util.LogUtil;
import com.google.common.base.Objects;

public class MessageListAdapter extends CursorRecyclerAdapter {
    public MessageListAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public MessageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context but hands the adapter's context to the holder, which
        // uses it to start activities.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_item, parent, false);
        return new MessageViewHolder(context, view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindMessage((MessageViewHolder) holder, cursor);
    }

    /**
     * Uses the position itself as the item id, so ids change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void bindMessage(MessageViewHolder holder, Cursor cursor) {
        // Logs every column name and value of the row as one line before binding.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            sb.append(cursor.getColumnName(i) + ":");
            sb.append(cursor.getString(i));
            sb.append(",");
        }
        LogUtil.log("lisi", sb.toString());

        // The stored integer is an ordinal of MessageType, so its values follow the enum's
        // declaration order.
        MessageType messageType = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("messageType")));
        String message = cursor.getString(cursor.getColumnIndex("message"));

        String guid = cursor.getString(cursor.getColumnIndex("guid"));
        // 未读消息
        int unreadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));

        holder.setGuid(guid);
        // Any positive count, e.g. 3, shows the new-message mark; 0 hides it.
        holder.setUnread(unreadCount > 0);

        switch (messageType) {
            case system:
                holder.bindSystem();
                break;
            case add:
                holder.bindAddItem();
                break;
            case chat:
                int contactId = cursor.getInt(cursor.getColumnIndex("_id"));
                int fromId = cursor.getInt(cursor.getColumnIndex("goalId"));
                FormatMessage formatMessage = new FormatMessage();
                formatMessage.parse(message);
                MessageContent entry = formatMessage.getEntry();

                // The display text always comes from this row's own message, even when name and
                // avatar come from another message below.
                String msg = FormatMessage.toDisplayString(context, entry);
                if (contactId > 0) {
                    holder.avatarView.setUserTypeVisible(true);
                    String avatarUrl = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
                    String nickName = cursor.getString(cursor.getColumnIndex("displayName"));
                    int statusId = cursor.getInt(cursor.getColumnIndex("contactStatus"));
                    boolean isOnline = cursor.getInt(cursor.getColumnIndex("isOnline")) > 0;
                    // Gender is true only when the column holds the text "1".
                    boolean gender = Objects.equal("1", cursor.getString(cursor.getColumnIndex("gender")));
                    int userTypeId = cursor.getInt(cursor.getColumnIndex("contactType"));
                    UserType userType = UserType.fromValue(userTypeId);
                    holder.bindChat(userType, nickName, msg, isOnline, statusId, avatarUrl, gender);
                } else {
                    holder.avatarView.setUserTypeVisible(false);
                    // Finds the newest chat message whose fromId equals this row's goalId; its
                    // guid replaces the row's guid, so a tap opens that message.
                    Cursor groupCursor = context.getContentResolver().query(MessageTable.CONTENT_URI, null, "fromId=" + fromId + " and messageType=" + MessageType.chat.ordinal(), null, "messageTime desc LIMIT 1");
                    if (groupCursor != null) {
                        if (groupCursor.moveToFirst()) {
                            String groupMessage = groupCursor.getString(groupCursor.getColumnIndex("message"));
                            holder.setGuid(groupCursor.getString(groupCursor.getColumnIndex("guid")));
                            // Reuses the same parser; the merged entry supplies sender name and
                            // email for the avatar, shown as a normal offline user.
                            formatMessage.parse(groupMessage);
                            MessageContent mergeEntry = formatMessage.getEntry();
                            String avatarUrl = String.format("http://ws.school.example/pages/userhead.aspx?email=%s&quality=1", mergeEntry.email);
                            holder.bindChat(UserType.normal, mergeEntry.from, msg, false, 0, avatarUrl, true);
                        } else {
                            // With no matching message left, the row's note is deleted by guid.
                            context.getContentResolver().delete(NotesTable.mergeNotesUri, "guid=?", new String[]{guid});
                        }
                        // Closed on both branches once the lookup is done.
                        groupCursor.close();
                    }
                }
                break;
            case group:
                String groupName = cursor.getString(cursor.getColumnIndex("name"));
                holder.bindGroup(groupName, message);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
