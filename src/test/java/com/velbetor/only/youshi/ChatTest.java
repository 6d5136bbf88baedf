package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.velbetor.youshi.lib.provider.table.MessageTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private OnlineChat chat;

    @Before
    public void logInAsAlice() throws Exception {
        chat = new OnlineChat();
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    private int messagesFromBob(String text) {
        try (Cursor c = chat.main.getContentResolver().query(MessageTable.messagesUri, null,
                "belong=1001 and fromId=1002 and message like ?", new String[]{"%" + text + "%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aTextSentInTheChatReachesThePeer() throws Exception {
        chat.aliceOnline().bobOnline();
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.newIntentByContactId(chat.main, 1002)).setup().get();
        ((EditText) screen.findViewById(R.id.editText1)).setText("Hi Bob");
        screen.findViewById(R.id.sendTextBtn).performClick();
        // The host hands the send request to the running service.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !"sendMessageAction".equals(send.getAction())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        chat.service.withIntent(send).startCommand(0, 1);
        waitFor(() -> {
            synchronized (chat.bob.received) {
                return !chat.bob.received.isEmpty();
            }
        });

        assertTrue(chat.bob.received.get(0).content.contains("Hi Bob"));
        assertEquals(1001, chat.bob.received.get(0).fromId);
    }

    @Test
    public void aTextFromAnOnlinePeerIsStored() throws Exception {
        chat.aliceOnline().bobOnline().bob.say("Hello Alice");
        waitFor(() -> messagesFromBob("Hello Alice") == 1);
    }

    @Test
    public void aTextSentWhileOfflineArrivesAtTheNextLogin() throws Exception {
        chat.bobOnline().bob.say("Are you there?");
        chat.aliceOnline();
        waitFor(() -> messagesFromBob("Are you there?") == 1);
    }
}
