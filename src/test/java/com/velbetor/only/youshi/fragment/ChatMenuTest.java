/*
 * Covers the message long-press menu and the resend path on top of OnlineChat. In the first test,
 * Bob sends a text, its stored status must go from unRead to read once the chat opens, and menu
 * items 1 and 3 then copy and delete it. In the second, Alice's connection is cut, so a sent text
 * is stored as sendFailed; after the service reconnects, tapping the status icon resends it until
 * Bob receives it. Messages are found in the app's message table by a substring of their text.
 */
package com.velbetor.only.youshi.fragment;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velbetor.only.youshi.OnlineChat;
import com.velbetor.only.youshi.MainActivity;
import com.velbetor.only.youshi.MessageActivity;
import com.velbetor.only.youshi.PeerDevice;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMenuTest {
    private OnlineChat chat;
    private MainActivity main;
    private PeerDevice bob;
    private ServiceController<MessageService> service;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline().bobOnline();
        main = chat.main;
        bob = chat.bob;
        service = chat.service;
        server = chat.server;
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    private Cursor rows(String text) {
        // Matches any of Alice's rows containing the text, and projects only the status column.
        return main.getContentResolver().query(MessageTable.messagesUri, new String[]{"messageStatus"},
                "belong=1001 and message like ?", new String[]{"%" + text + "%"}, null);
    }

    private int count(String text) {
        try (Cursor c = rows(text)) {
            return c.getCount();
        }
    }

    private MessageTable.Status status(String text) {
        try (Cursor c = rows(text)) {
            // A row must exist: callers first wait until count(text) is at least 1, because
            // reading from an empty cursor throws.
            c.moveToFirst();
            return MessageTable.Status.fromValue(c.getInt(0));
        }
    }

    private RecyclerView openChat() throws Exception {
        return OnlineChat.messageList(chat.openChatWithBob());
    }

    private void chooseFromTheItemMenu(RecyclerView list, int position, int item) {
        // position is the child index in the laid-out list, and 0 is the newest bubble, as
        // OnlineChat.newest also assumes.
        OnlineChat.chooseFromItemMenu(list.getChildAt(position).findViewById(R.id.messageView), item);
    }

    @Test
    public void openingTheChatMarksItReadAndTheMenuCopiesAndDeletes() throws Exception {
        bob.say("Copy me");
        // Waits for exactly one stored row, so status() below has a row to read.
        waitFor(() -> count("Copy me") == 1);
        assertEquals(MessageTable.Status.unRead, status("Copy me"));

        RecyclerView list = openChat();
        waitFor(() -> status("Copy me") == MessageTable.Status.read);

        // Item 1 copies the text to the clipboard; item 3 later deletes the message row.
        chooseFromTheItemMenu(list, 0, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copy me", clipboard.getText().toString());

        chooseFromTheItemMenu(list, 0, 3);
        waitFor(() -> count("Copy me") == 0);
    }

    @Test
    public void aFailedMessageIsResentFromItsStatusIcon() throws Exception {
        RecyclerView list = null;
        MessageActivity screen = chat.openChatWithBob();
        // The service is disconnected before sending so the send fails, and the wait makes sure
        // the server has seen Alice go offline first.
        service.get().disconnect();
        waitFor(() -> !server.messages.isOnline(1001));
        ((EditText) screen.findViewById(R.id.editText1)).setText("Retry me");
        screen.findViewById(R.id.sendTextBtn).performClick();
        chat.deliverSendRequest();
        // The row first appears as sending; the wait ends only once it has left that state, and
        // only then is the failure asserted.
        waitFor(() -> count("Retry me") == 1 && status("Retry me") != MessageTable.Status.sending);
        assertEquals(MessageTable.Status.sendFailed, status("Retry me"));

        // The failed send makes the service connect again.
        waitFor(() -> server.messages.isOnline(1001));
        list = openChat();
        RecyclerView shown = list;
        waitFor(() -> {
            View icon = shown.getChildAt(0).findViewById(R.id.chat_status_icon);
            return icon.getVisibility() == View.VISIBLE;
        });
        list.getChildAt(0).findViewById(R.id.chat_status_icon).performClick();
        // Tapping the icon starts a new send request, which again has to be handed to the service.
        chat.deliverSendRequest();

        waitFor(() -> status("Retry me") == MessageTable.Status.sendSucceed);
        // Bob's newest message must come from Alice, which shows the resend reached him.
        assertEquals(1001, bob.lastReceived().fromId);
    }
}
