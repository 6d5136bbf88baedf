/*
 * Holds one conversation row and draws it in four forms, system, add, chat and group, each
 * recording its MessageType and setting avatar, title and second line. Taps on the top layout open
 * the message screen for the guid last set, which the adapter may replace during binding.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.MessageActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.widget.UserAvatarView;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.request.common.UserType;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    UserAvatarView avatarView;
    View topLayout;
    TextView nameView;
    TextView msgView;
    public String guid;

    /**
     * Set by each bind method to the form last drawn.
     */
    public MessageType messageType;

    public MessageViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
        topLayout = itemView.findViewById(R.id.top_layout);
        nameView = (TextView) itemView.findViewById(R.id.contact_name);
        msgView = (TextView) itemView.findViewById(R.id.contact_msg);
        // Only the top layout is listened to; onClick checks the id before acting.
        topLayout.setOnClickListener(this);
    }

    public void bindAddItem() {
        avatarView.setUserTypeVisible(false);
        messageType = MessageType.add;
        avatarView.setAvatarImage(R.drawable.informarion);
        nameView.setText(R.string.title_add_message);
        msgView.setVisibility(View.GONE);
    }

    /**
     * Sets the certification badge by user type: normal hides it, teacher and admin show it with
     * their label, and other types leave it as it was.
     */
    public void bindChat(UserType userType, String name, String content, boolean isOnline, int statusId, String avatarUrl, boolean gender) {
        messageType = MessageType.chat;
        avatarView.setUserTypeVisible(false);

        switch (userType) {
            case normal:
                avatarView.getUserTypeView().setVisibility(View.GONE);
                break;
            case teacher:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(context.getString(R.string.certification_teacher));
                break;
            case admin:
                avatarView.getUserTypeView().setVisibility(View.VISIBLE);
                avatarView.setUserType(context.getString(R.string.certification_admin));
                break;
            default:
                break;
        }

        nameView.setText(name);
        // Made visible again because add and system binds hide it on reused holders.
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(content);
        // The online mark needs both flags; e.g. online with statusId 0 shows offline.
        avatarView.setOnLine(isOnline && statusId > 0);

        avatarView.setAvatarImage(avatarUrl, R.drawable.portrait);
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Group rows use a fixed portrait and parse the latest message text themselves.
     */
    public void bindGroup(String groupName, String message) {
        messageType = MessageType.group;
        avatarView.setUserTypeVisible(false);
        int portraitId;
        portraitId = R.drawable.portrait_green_drouble;
        avatarView.setAvatarImage(portraitId);
        nameView.setText(groupName);
        msgView.setVisibility(View.VISIBLE);
        FormatMessage formatMessage = new FormatMessage();
        formatMessage.parse(message);
        MessageContent entry = formatMessage.getEntry();
        String msg = FormatMessage.toDisplayString(context, entry);
        // Prefixes the sender when known, e.g. "sender: text"; an empty sender shows the text
        // alone.
        msgView.setText(TextUtils.isEmpty(entry.from) ? msg : String.format("%s: %s", entry.from, msg));
    }

    /**
     * Only toggles the new-message mark on the avatar.
     */
    public void setUnread(boolean unread) {
        avatarView.setNewMessageVisible(unread);
    }

    public void bindSystem() {
        avatarView.setUserTypeVisible(false);
        messageType = MessageType.system;
        avatarView.setAvatarImage(R.mipmap.ic_launcher);
        nameView.setText(R.string.title_system_message);
        msgView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_layout:
                Intent intent = MessageActivity.newIntentByGuid(context, guid);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
