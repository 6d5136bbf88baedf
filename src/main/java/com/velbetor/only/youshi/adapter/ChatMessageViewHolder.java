/*
 * Holds the views of one chat row and fills them from a raw message string. bindMessage parses the
 * string with FormatMessage, loads the sender's avatar through Picasso, and sets the name and
 * relative time. It then hides every content view and shows again only what the entry type needs,
 * so a recycled row does not keep parts of its previous message. The parsed entry stays in the
 * public entry field for other code to read.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.DateFormatter;
import com.velbetor.only.youshi.view.ChatVoiceImageView;
import com.velbetor.only.youshi.view.MessageView;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.squareup.picasso.Picasso;

public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    Context context;
    final ChatMessageAdapter adapter;
    ImageView avatar;
    View bottomLayout;
    ImageView icon;
    TextView contactName;
    TextView messageContent;
    /**
     * Last parsed entry, replaced on every bindMessage call.
     */
    public com.velbetor.youshi.lib.message.struct_v3.MessageContent entry;
    TextView messageTime;
    MessageView messageView;
    TextView messageDuration;
    public ChatVoiceImageView voiceView;

    public ChatMessageViewHolder(ChatMessageAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;
        context = itemView.getContext();

        avatar = (ImageView) itemView.findViewById(R.id.contact_avatar);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        icon = (ImageView) itemView.findViewById(R.id.message_icon);
        contactName = (TextView) itemView.findViewById(R.id.contact_name);
        messageContent = (TextView) itemView.findViewById(R.id.messageContent);
        messageTime = (TextView) itemView.findViewById(R.id.messageTime);
        messageView = (MessageView) itemView.findViewById(R.id.messageView);
        messageDuration = (TextView) itemView.findViewById(R.id.messageDuration);
        voiceView = (ChatVoiceImageView) itemView.findViewById(R.id.chat_voice);
    }

    public void bindMessage(String message, long timeStamp) {
        FormatMessage formatMessage = new FormatMessage();
        formatMessage.parse(message);
        entry = formatMessage.getEntry();

        // Cancels any pending load into this ImageView, so a slow avatar started for the holder's
        // previous message cannot overwrite the one set now.
        Picasso.with(context).cancelRequest(avatar);
        // With a null or empty email the default portrait is set directly and no network request
        // is made.
        if (TextUtils.isEmpty(entry.email)) {
            avatar.setImageResource(R.drawable.portrait);
        } else {
            String url = String.format("http://avatars.example/pages/userhead.aspx?email=%s&quality=1", entry.email);
            // The portrait serves as placeholder while loading and as the image on failure, so the
            // row is never left without an avatar.
            Picasso.with(context)
                    .load(url)
                    .error(R.drawable.portrait)
                    .placeholder(R.drawable.portrait)
                    .into(avatar);
        }
        contactName.setVisibility(View.VISIBLE);
        // A null or empty sender name falls back to the localized unknown-name string.
        contactName.setText(TextUtils.isEmpty(entry.from) ? context.getString(R.string.unknowName) : entry.from);
        // timeStamp is in seconds and is multiplied by 1000 to get milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000.
        messageTime.setText(DateFormatter.formatRelativeTime(timeStamp*1000,
                context.getString(R.string.same_day_format),
                context.getString(R.string.same_month_format),
                context.getString(R.string.same_year_format),
                context.getString(R.string.default_format)));
        messageView.resetShader();
        // Resets to a base state (bottom layout and name shown; content, voice, duration and icon
        // hidden) before the type switch shows what it needs.
        bottomLayout.setVisibility(View.VISIBLE);
        messageContent.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        messageDuration.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);

        switch (entry.type) {
            case text:
                // The cast relies on the parser returning a TextMessage whenever the type is text.
                com.velbetor.youshi.lib.message.struct_v3.TextMessage textMessage = (com.velbetor.youshi.lib.message.struct_v3.TextMessage)entry;
                messageContent.setVisibility(View.VISIBLE);
                messageContent.setText(textMessage.content);
                break;

            // Other entry types leave all content views hidden and show only avatar, name and
            // time.
            default:
                break;
        }
    }
}
