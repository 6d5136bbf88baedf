/*
 * Shows chat messages in a RecyclerView with the newest at index 0, choosing a send or receive row
 * layout by comparing each message's sender with the logged-in user. The constructor reads the
 * current user id once from the account store. getItemViewType returns 1 for the user's own
 * messages and 0 for others, and onCreateViewHolder turns that code into a layout. Binding passes
 * each MeetMessage's text and time to ChatMessageViewHolder.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.IdConverter;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;

import java.util.ArrayList;

/**
 * Chat Message RecyclerView Adapter.
 */
public class ChatMessageAdapter extends
        RecyclerView.Adapter<ChatMessageViewHolder> {

    /**
     * Raw list of MeetMessage objects, newest first; every read casts back to MeetMessage.
     */
    private ArrayList messages = new ArrayList();
    private int currentUserId;
    private RecyclerView recyclerView;

    public ChatMessageAdapter(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        AccountStore accountStore = AccountStore.create(context);
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer, so construction needs a numeric login id.
        currentUserId = Integer.parseInt(accountStore.getLoginInfo()
                .getUserId());
    }

    public ChatMessageViewHolder createMessageViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 picks the receive layout and any other value picks the send layout, which
        // must match the codes from getItemViewType.
        return new ChatMessageViewHolder(this,
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        viewType == 0 ? R.layout.list_chatmsg_itembase_receive
                                : R.layout.list_chatmsg_itembase_send,
                        viewGroup,
                        false));
    }

    public void bindMessageViewHolder(ChatMessageViewHolder chatMessageViewHolder, int pos) {
        MeetMessage meetMessage = (MeetMessage)messages.get(pos);
        chatMessageViewHolder.bindMessage(meetMessage.message, meetMessage.messageTime);
    }

    public void addMessage(MeetMessage message) {
        // Inserting at index 0 keeps the newest message first. With three messages shown, the new
        // one becomes position 0 and the others shift to 1 to 3. Scrolling to 0 afterwards brings
        // it into view.
        this.messages.add(0, message);
        notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MeetMessage meetMessage = (MeetMessage)messages.get(position);
        int senderId = IdConverter.toUserId(meetMessage.fromId);
        // For example, if the current user is 42 and fromId converts to 42, this returns 1 (send
        // layout); any other sender returns 0.
        return currentUserId == senderId ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, int position) {
        bindMessageViewHolder(holder, position);
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createMessageViewHolder(viewGroup, viewType);
    }
}
