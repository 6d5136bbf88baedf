/*
 * Renders one chat message row. bind parses the stored content string into a MessageContent and
 * loads the avatar. It shows the sending and failed status views, shows the sender name only for
 * group chats and formats the time. It then resets the type-specific views and fills them for
 * text, voice, file, image, microClass and addInfo messages. Images come from a file URI, from a
 * local cache file, or from Picasso into imageTarget, which saves downloaded bitmaps to
 * cachedFile. guid, messageType and message hold the last bind's values for the click listeners,
 * which are reinstalled on each bind through a posted ChatItemSetupRunnable.
 */
package com.velbetor.only.youshi.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.DateFormatter;
import com.velbetor.only.youshi.view.ChatVoiceImageView;
import com.velbetor.only.youshi.view.MessageView;
import com.velbetor.youshi.lib.message.struct_v3.AddInfoMessage;
import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.VoiceMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.LogUtil;
import com.quanelia.zenolib.util.DisplayUtils;
import com.quanelia.zenolib.util.UriUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    /**
     * The guid of the bound message; bind also gives it to the resend listener.
     */
    public String guid;

    public MessageType messageType;

    /**
     * The entry parsed on the last bind; it is replaced on every bind.
     */
    public MessageContent message;

    // local cache file of the shown image
    File cachedFile = null;

    /**
     * True for view type 0 (a received message); it selects the voice colour and is passed to
     * voiceImage.setMsgType.
     */
    public boolean isReceive;

    Context context;

    ImageView avatarImage;
    View bottomLayout;
    ImageView messageIcon;
    TextView contactName;
    TextView contentText;

    // autolink mask from the layout, restored on every bind
    private final int contentAutoLinkMask;

    MessageView messageView;

    TextView durationText;

    public ChatVoiceImageView voiceImage;

    TextView timeText;

    ProgressBar statusProgress;
    ImageButton statusIcon;

    /**
     * Supplies the click listener and the context used for dp conversion of the voice width.
     */
    final ChatAdapter adapter;

    public ChatViewHolder(ChatAdapter adapter, View itemView, int type) {
        super(itemView);

        this.adapter = adapter;
        isReceive = type == 0;
        context = itemView.getContext();

        avatarImage = (ImageView) itemView.findViewById(R.id.contact_avatar);

        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        messageIcon = (ImageView) itemView.findViewById(R.id.message_icon);
        contactName = (TextView) itemView.findViewById(R.id.contact_name);
        contentText = (TextView) itemView.findViewById(R.id.messageContent);
        // LinkMovementMethod makes the links created by autolink clickable in the message text.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // The layout's mask is saved once so that bind can restore it after a file row has set the
        // mask to 0.
        contentAutoLinkMask = contentText.getAutoLinkMask();
        timeText = (TextView) itemView.findViewById(R.id.messageTime);
        messageView = (MessageView) itemView.findViewById(R.id.messageView);
        durationText = (TextView) itemView.findViewById(R.id.messageDuration);
        voiceImage = (ChatVoiceImageView) itemView.findViewById(R.id.chat_voice);

        statusProgress = (ProgressBar) itemView.findViewById(R.id.chat_status_progress);

        statusIcon = (ImageButton) itemView.findViewById(R.id.chat_status_icon);

        // 设置voice颜色
        voiceImage.setColor(ContextCompat.getColor(context,
                isReceive ? R.color.colorAccent : android.R.color.white));
    }

    public void bind(MessageTable.Status status, String name, String path,
                     String guid, MessageType dbType, String content, final long time) {

        this.guid = guid;
        this.messageType = dbType;

        FormatMessage formatMessage = new FormatMessage();
        // Parses the raw stored content; every branch below reads the resulting entry instead of
        // the raw string.
        formatMessage.parse(content);
        message = formatMessage.getEntry();

        // Cancels a pending avatar load so a recycled holder does not show the previous row's
        // avatar once that load finishes.
        Picasso.with(context).cancelRequest(avatarImage);

        // The status views are null-checked because a layout may not contain them.
        if(statusProgress != null) {
            statusProgress.setVisibility(status == MessageTable.Status.sending ? View.VISIBLE : View
                    .GONE);
        }

        if(statusIcon != null) {
            statusIcon.setVisibility(status == MessageTable.Status.sendFailed ? View.VISIBLE :
                    View.GONE);
            // A new listener is created on each bind so it captures this row's type and guid, not
            // those of an earlier row.
            statusIcon.setOnClickListener(new ResendClickListener(this, dbType, guid));
        }

        // Avatar fallback order: the given path, then an avatar URL built from the message's
        // email, then the default portrait.
        if(TextUtils.isEmpty(path)) {
            // 查找不到头像根据message里面有没有email字段
            if(TextUtils.isEmpty(message.email)) {
                avatarImage.setImageResource(R.drawable.portrait);
            } else {
                Picasso.with(context)
                        .load(String.format("http://ws.avatar-host.example/pages/userhead.aspx?email=%s&quality=1", message.email))
                        .error(R.drawable.portrait)
                        .placeholder(R.drawable.portrait)
                        .into(avatarImage);
            }
        } else {
            Picasso.with(context).load(path)
                    .error(R.drawable.portrait)
                    .placeholder(R.drawable.portrait)
                    .into(avatarImage);
        }

        contactName.setVisibility(dbType == MessageType.group ? View.VISIBLE : View.GONE);

        if(dbType == MessageType.group) {
            // Group sender label: the row's name, else the message's from field, else the
            // unknown-name string.
            if(TextUtils.isEmpty(name)) {
                contactName.setText(TextUtils.isEmpty(message.from) ? context.getString(R.string
                        .unknowName) : message.from);
            } else {
                contactName.setText(name);
            }
        }

        // The time is stored in seconds and converted to milliseconds, so 60 becomes 60000.
        this.timeText.setText(DateFormatter.formatRelativeTime(time * 1000,
                context.getString(R.string.same_day_format),
                context.getString(R.string.same_month_format),
                context.getString(R.string.same_year_format),
                context.getString(R.string.default_format)));

        // Cancels an image load still pending for an earlier row, so its bitmap cannot overwrite
        // this row's image.
        Picasso.with(context).cancelRequest(imageTarget);

        // 重置messageView 如果不重置message可能还是含有以前的特性
        messageView.resetShader();
        // Every type-specific view is reset to its default before the switch because holders are
        // recycled; each case then shows only its own views.
        bottomLayout.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        voiceImage.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        messageIcon.setVisibility(View.GONE);

        // Clears a file icon left by an earlier file row and restores the autolink mask that file
        // rows turn off.
        contentText.setCompoundDrawables(null, null, null, null);
        contentText.setAutoLinkMask(contentAutoLinkMask);

        // A message type with no case here leaves the text, voice and icon views hidden.
        switch (message.type) {

            case text:
                TextMessage textMessage = (TextMessage) message;
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(textMessage.content);
                break;

            case voice:
                VoiceMessage voiceMessage = (VoiceMessage) message;
                if(!TextUtils.isEmpty(voiceMessage.duration)) {
                    // Width in dp is 35 + 15 * max(duration, 1), capped at 150. Duration 3 gives
                    // 80 dp, duration 0 gives 50 dp, and duration 8 gives 155, capped to 150. A
                    // non-numeric duration makes parseInt throw.
                    int mWidth = (int) DisplayUtils.dpToPx(this.adapter.context, 35
                            + 15 * Math.max(Integer.parseInt(voiceMessage.duration), 1));
                    mWidth = Math.min(mWidth, (int) DisplayUtils.dpToPx(this.adapter.context, 150));
                    voiceImage.getLayoutParams().width = mWidth;
                }
                voiceImage.setMsgType(isReceive);
                voiceImage.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                // Shows the duration followed by a double quote, for example 3".
                durationText.setText(String.format("%s\"", voiceMessage.duration));
                break;

            case file:
                FileMessage fileMessage = (FileMessage) formatMessage.getEntry();

                String fileName = FilenameUtils.getBaseName(fileMessage.url);
                // The extension is lower-cased, so "Report.PDF" maps to the pdf icon; an empty url
                // gives an empty extension.
                String fileExt = TextUtils.isEmpty(fileMessage.url) ? ""
                        : FilenameUtils.getExtension(fileMessage.url).toLowerCase();

                int fileIcon;
                // Maps the extension to an icon; an extension that is not listed gets the generic
                // icon.
                if("pdf".equals(fileExt)) {
                    fileIcon = R.drawable.pdf;
                } else if("doc".equals(fileExt)
                        || "docx".equals(fileExt)) {
                    fileIcon = R.drawable.doc;
                } else if("ppt".equals(fileExt)
                        || "pptx".equals(fileExt)) {
                    fileIcon = R.drawable.ppt;
                } else if("xls".equals(fileExt)
                        || "xlsx".equals(fileExt)) {
                    fileIcon = R.drawable.xls;
                } else if("zip".equals(fileExt)) {
                    fileIcon = R.drawable.zip;
                } else if("txt".equals(fileExt)) {
                    fileIcon = R.drawable.txt;
                } else if("mp3".equals(fileExt)) {
                    fileIcon = R.drawable.audio;
                } else if("wav".equals(fileExt)) {
                    fileIcon = R.drawable.audio;
                } else if("aac".equals(fileExt)) {
                    fileIcon = R.drawable.audio;
                } else if("mp4".equals(fileExt)) {
                    fileIcon = R.drawable.video;
                } else if("wxr".equals(fileExt)) {
                    fileIcon = R.drawable.wxr;
                } else if("jpeg".equals(fileExt)) {
                    fileIcon = R.drawable.image;
                } else if("jpg".equals(fileExt)) {
                    fileIcon = R.drawable.image;
                } else if("png".equals(fileExt)) {
                    fileIcon = R.drawable.image;
                } else {
                    fileIcon = R.drawable.other;
                }

                contentText.setAutoLinkMask(0);
                // Shows the base name plus the extension, so a url ending in report.docx shows as
                // "report.docx"; an empty url is shown as it is.
                contentText.setText(!TextUtils.isEmpty(fileMessage.url)
                        ? fileName + "." + fileExt : fileMessage.url);

                Drawable drawable = ContextCompat.getDrawable(context, fileIcon);
                // The icon is given 45 dp square bounds, because setCompoundDrawables draws a
                // drawable at its own bounds.
                drawable.setBounds(0, 0, (int) DisplayUtils.dpToPx(context, 45),
                        (int) DisplayUtils.dpToPx(context, 45));
                contentText.setCompoundDrawables(drawable, null, null, null);

                contentText.setVisibility(View.VISIBLE);
                break;
            case image:
                LogUtil.log("chatImage", message.toString());
                ImageMessage imgMsg = (ImageMessage) message;

                // The cache file is worked out from the image url before loading; ImageLoadTarget
                // later writes a downloaded bitmap to it.
                cachedFile = com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(this.context), imgMsg.url);

                if(!TextUtils.isEmpty(imgMsg.url)) {
                    Uri uri = Uri.parse(UriUtils.toUriString(imgMsg.url));
                    // A file-scheme url is decoded straight from its path on the UI thread; no
                    // network load is made.
                    if(TextUtils.equals(uri.getScheme(), "file")) {
                        messageView.setDrawable(new BitmapDrawable(context.getResources(), BitmapFactory
                                .decodeFile(uri.getPath())));
                    } else {
                        // first check image from local
                        if (null != cachedFile && cachedFile.exists()) {
                            messageView.setDrawable(new BitmapDrawable(context.getResources(), BitmapFactory
                                    .decodeFile(cachedFile.getAbsolutePath())));
                        } else {
                            Picasso.with(context).load(imgMsg.url)
                                    .placeholder(R.drawable.default_image)
                                    .error(R.drawable.default_error_image)
                                    .into(imageTarget);
                        }
                    }
                } else {
                    // A message with no image url shows the error image.
                    messageView.setDrawable(ContextCompat.getDrawable(context,R.drawable
                            .default_error_image));
                }
                break;

            case microClass:
                messageIcon.setVisibility(View.VISIBLE);

                // Micro-class rows show their cover image and also the message icon.
                Uri imgUri = Uri.parse(UriUtils.toUriString(
                        ((MicroClassMessage) formatMessage.getEntry()).coverUrl));

                // The cache key here is the parsed URI string, whereas image messages use the raw
                // url.
                cachedFile = com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(this.context), imgUri.toString());

                if(TextUtils.equals(imgUri.getScheme(), "file")) {
                    messageView.setDrawable(new BitmapDrawable(context.getResources(), BitmapFactory
                            .decodeFile(imgUri.getPath())));
                } else {
                    // first check image from local
                    if (null != cachedFile && cachedFile.exists()) {
                        messageView.setDrawable(new BitmapDrawable(context.getResources(), BitmapFactory
                                .decodeFile(cachedFile.getAbsolutePath())));
                    } else {
                        Picasso.with(context).load(imgUri)
                                .placeholder(R.drawable.default_image)
                                .error(R.drawable.default_error_image)
                                .into(imageTarget);
                    }
                }
                break;

            case addInfo:
                AddInfoMessage addInfoMessage = (AddInfoMessage) message;
                // Add-info notices put their text in the time view and hide the bottom layout.
                this.timeText.setText(addInfoMessage.content);
                bottomLayout.setVisibility(View.GONE);
                break;
        }

        // Listeners are set in a posted runnable and rebuilt on each bind, so they always refer to
        // this holder.
        messageView.post(new ChatItemSetupRunnable(this));
    }

    /**
     * Kept as a field so the target stays strongly reachable while Picasso loads into it, and so
     * the cancelRequest calls above can match it.
     */
    private Target imageTarget = new ImageLoadTarget(this);
}
