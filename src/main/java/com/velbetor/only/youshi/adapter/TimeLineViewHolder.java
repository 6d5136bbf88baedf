/*
 * Renders one time line card for a system notice or a group notification. bind switches on the
 * message type. System messages are parsed with SystemHandler. Group notifications are parsed with
 * FormatMessageSystem and labelled with a group name looked up in the groups provider, filtered by
 * the account read once in the constructor. Each branch attaches a card click listener only when
 * the holder is clickable, and time and icon are then set for every type.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.DateFormatter;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageSystem;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.SystemHandler;
import com.velbetor.youshi.lib.message.struct_v3.SystemMessage;
import com.velbetor.youshi.lib.message.struct_v3.SystemNotice;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class TimeLineViewHolder extends RecyclerView.ViewHolder {

    Context context;
    ZenoAccount account;
    CardView card;
    boolean clickable;
    TextView timeView;
    TextView contentView;
    TextView titleView;
    TextView fromView;
    ImageView iconView;

    public TimeLineViewHolder(boolean clickable, Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.clickable = clickable;
        // Read once here; its user id filters the group lookup on every bind.
        account = AccountStore.create(context).getLoginInfo();

        card = (CardView) itemView.findViewById(R.id.messageCardView);
        timeView = (TextView) itemView.findViewById(R.id.messageTime);
        contentView = (TextView) itemView.findViewById(R.id.messageContent);
        titleView = (TextView) itemView.findViewById(R.id.messageTitle);
        fromView = (TextView) itemView.findViewById(R.id.messageFrom);
        iconView = (ImageView) itemView.findViewById(R.id.messageIcon);
    }

    public void bind(int goalId, MessageType messageType, long messageTime, String message) {
        switch (messageType) {
            case system:
                // System notices have no source group, so the from line is hidden.
                fromView.setVisibility(View.GONE);
                SystemHandler systemHandler = new SystemHandler();
                systemHandler.parse(message);
                SystemNotice systemNotice = systemHandler.getSystem();
                // Text and title change only when parsing yields a notice.
                if (systemNotice != null) {
                    contentView.setText(systemNotice.text);
                    titleView.setVisibility(TextUtils.isEmpty(systemNotice.title) ? View.GONE : View.VISIBLE);
                    titleView.setText(systemNotice.title);
                }
                if (clickable) {
                    // The listener gets the notice even when it is null; MessageLinkClickListener
                    // then does nothing on click.
                    card.setOnClickListener(new MessageLinkClickListener(this, systemNotice));
                }
                break;

            case groupNotify:
                fromView.setVisibility(View.VISIBLE);
                String groupName = null;
                // The selection is built by concatenation. For goalId 15 and user 42 it reads
                // "_id=15 and belong=42", which limits the lookup to groups of the logged-in
                // account.
                Cursor cursor = context.getContentResolver().query(
                        GroupTable.groupsUri, null, "_id=" + goalId + " and belong=" + account.getUserId(), null, null);
                if (cursor != null) {
                    // Only the first matching row is read; with no match groupName stays null.
                    if (cursor.moveToFirst()) {
                        groupName = cursor.getString(cursor.getColumnIndex("name"));
                    }
                    // Closed right after reading, since bind runs on every scroll.
                    cursor.close();
                }

                FormatMessageSystem formatMessage = new FormatMessageSystem();
                formatMessage.parse(message);
                SystemMessage entry = formatMessage.getEntry();
                if (entry != null) {
                    contentView.setText(entry.content);
                    titleView.setVisibility(TextUtils.isEmpty(entry.title) ? View.GONE : View.VISIBLE);
                    titleView.setText(entry.title);
                    // Prefixes the group name found above with a Chinese "from" label.
                    fromView.setText(String.format("来自：%s", groupName));
                }
                if (clickable) {
                    card.setOnClickListener(new GroupNotifyClickListener(this, goalId));
                }
                break;

            // Other message types change no content and get only the time and icon below.
            default:
                break;
        }

        // messageTime is in seconds; times 1000 gives milliseconds, so 1,700,000,000 becomes
        // 1,700,000,000,000.
        timeView.setText(DateFormatter.formatRelativeTime(messageTime*1000,
                context.getString(R.string.same_day_format),
                context.getString(R.string.same_month_format),
                context.getString(R.string.same_year_format),
                context.getString(R.string.default_format)));
        // Every message type gets the same icon.
        iconView.setImageResource(R.drawable.activity);
    }
}
