/*
 * Runs the action chosen from a chat message's item dialog by comparing the chosen label with
 * localized string resources. Forward opens ForwardMessageActivity, copy puts the text on the
 * clipboard, and read aloud posts a SpeechReader to the fragment's TTS handler. Another item opens
 * MicroClassRecordActivity with the image's local path, and delete removes a stored message. The
 * label string, not the index, picks the action, so the items array must hold the same resource
 * strings the dialog showed.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velbetor.only.youshi.ForwardMessageActivity;
import com.velbetor.only.youshi.MicroClassRecordActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.util.SpeechReader;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.provider.ChatDataWriter;
import com.quanelia.zenolib.util.FileUtils;

class ChatItemClickListener
        implements DialogInterface.OnClickListener {

    final MessageListFragment fragment;
    final String[] items;
    final String conversationId;
    final MessageContent message;

    ChatItemClickListener(MessageListFragment fragment,
                          String[] items,
                          String convId,
                          MessageContent message) {
        this.fragment = fragment;
        this.items = items;
        this.conversationId = convId;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label at the tapped index selects the branch, so items may come in any order or
        // leave entries out; a label that matches no resource does nothing.
        String item = items[which];
        if (TextUtils.equals(item,
                fragment.getContext().getString(R.string.chat_item_1))) {
            // 转发
            fragment.startActivity(
                    ForwardMessageActivity.createMessageIntent(fragment.getContext(),
                            conversationId));
        } else if (TextUtils.equals(item,
                fragment.getContext().getString(R.string.chat_item_2))) {
            // 复制
            TextMessage textMessage = (TextMessage) message;
            // Copy and read aloud require message to be a TextMessage, since both branches cast
            // it.
            ClipboardManager clipboard = (ClipboardManager)
                    fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(textMessage.content);
        } else if (TextUtils.equals(item,
                fragment.getContext().getString(R.string.chat_item_5))) {
            // 朗读
            TextMessage textMessage = (TextMessage) message;
            // Any earlier reader is released and its pending post removed before a new one is
            // posted, so only one reading is queued at a time.
            if (fragment.helper != null) {
                fragment.helper.release();
                fragment.ttsHandler.removeCallbacks(fragment.helper);
            }
            // Only a gender value of "1" sets the isMan flag passed to SpeechReader; any other
            // value, null included, gives false.
            boolean isMan = "1".equals(fragment.account.getGender());
            // The new reader is stored in fragment.helper in the same expression, so the next read
            // aloud can release and cancel it.
            fragment.ttsHandler.post(fragment.helper =
                    new SpeechReader(fragment.getContext(), textMessage.content, isMan));
        } else if (TextUtils.equals(item,
                fragment.getContext().getString(R.string.chat_item_3))) {
            // This item expects an ImageMessage; its URL is mapped to a local file path, and 4324
            // is the request code the fragment receives back in onActivityResult.
            ImageMessage imageMessage = (ImageMessage) message;
            fragment.startActivityForResult(
                    MicroClassRecordActivity
                            .newIntent(fragment.getContext(),
                                    MicroClassRecordActivity.FLAG.CHATMESSAGE,
                                    FileUtils.getLocalPath(imageMessage.url)),
                    4324);
        } else if (TextUtils.equals(item,
                fragment.getContext().getString(R.string.chat_item_4))) {
            // 删除
            ChatDataWriter.deleteMessageByGuid(fragment.getContext(), conversationId);
        }
    }
}
