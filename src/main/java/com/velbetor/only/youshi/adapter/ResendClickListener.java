/*
 * Resends a failed message when its status icon is tapped, by passing the message type and guid to
 * MessageSender.startSendService. ChatViewHolder.bind creates a new instance on each bind, so
 * these values always belong to the row currently shown.
 */
package com.velbetor.only.youshi.adapter;

import android.view.View;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.service.message.MessageSender;

class ResendClickListener implements View.OnClickListener {
    final ChatViewHolder holder;
    final MessageType type;
    final String guid;

    ResendClickListener(ChatViewHolder holder, MessageType type, String guid) {
        this.holder = holder;
        this.type = type;
        this.guid = guid;
    }

    @Override
    public void onClick(View v) {
        MessageSender.startSendService(holder.context, type, guid);
    }
}
