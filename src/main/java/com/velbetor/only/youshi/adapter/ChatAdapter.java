/*
 * Binds chat message rows from a cursor to ChatViewHolder instances. getItemViewType compares a
 * row's fromId with belong and returns 1 for the user's own messages and 0 for received ones.
 * onCreateViewHolder inflates the send or receive layout for that value, and bindViewHolder reads
 * the row's columns and passes them to ChatViewHolder.bind. The current account's avatar is used
 * for the user's own messages.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

// 聊天的消息界面
public class ChatAdapter extends CursorRecyclerAdapter<ChatViewHolder> {

    /**
     * Login info read once in the constructor; a later avatar change is not picked up by this
     * adapter.
     */
    private ZenoAccount avatarHelper;

    final ChatItemListener listener;

    public ChatAdapter(Context context, ChatItemListener listener) {
        // Starts with no cursor, so no rows are shown until a cursor is supplied.
        super(context, null);
        this.listener = listener;
        AccountStore accountStore = AccountStore.create(context);
        avatarHelper = accountStore.getLoginInfo();
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A view type of 0 gives the receive layout; any other value gives the send layout.
        int layoutId = viewType == 0 ? R.layout.list_chatmsg_itembase_receive
                : R.layout.list_chatmsg_itembase_send;
        View view = inflater.inflate(layoutId, parent, false);
        return new ChatViewHolder(this, view, viewType);
    }

    @Override
    public void bindViewHolder(ChatViewHolder holder, Cursor cursor) {

        long time = cursor.getLong(cursor.getColumnIndex("messageTime"));
        String text = cursor.getString(cursor.getColumnIndex("message"));
        MessageType messageType = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex
                ("messageType")));
        String guid = cursor.getString(cursor.getColumnIndex("guid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int fromId = getCursor().getInt(getCursor().getColumnIndex("fromId"));
        int belong = getCursor().getInt(getCursor().getColumnIndex("belong"));
        String smallAvatarPath = cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
        MessageTable.Status status = MessageTable.Status.fromValue(cursor.getInt(cursor.getColumnIndex
                ("messageStatus")));

        // The avatar is chosen by sender: with belong 7 and fromId 7 the account's own avatar is
        // used, and with fromId 9 the row's smallAvatarPath is used.
        String avatarPath = belong == fromId ? avatarHelper.getSmallHeadPicPath() : smallAvatarPath;

        cursor.getString(cursor.getColumnIndex("smallAvatarPath"));
        holder.bind(status, name, avatarPath, guid, messageType, text, time);
    }

    @Override
    public int getItemViewType(int position) {

        // If the position cannot be reached, the row falls back to 0, the received layout.
        if(getCursor().moveToPosition(position)) {
            int from = getCursor().getInt(getCursor().getColumnIndex("fromId"));
            int belong = getCursor().getInt(getCursor().getColumnIndex("belong"));
            return belong == from ? 1 : 0; // 本人发所有是1 其他的人发是0
        } else {
            return 0;
        }
    }
}
