/*
 * Robolectric tests of one-to-one chat between Alice (account 1001) and Bob (1002), using an
 * OnlineChat that is built fresh before each test and stopped after it. Each test brings the two
 * sides online in a chosen order. It then either drives Alice's MessageActivity and waits for
 * Bob's copy, or lets Bob speak and polls Alice's message table.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.EditText;

import com.velbetor.youshi.lib.provider.table.MessageTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /**
     * Counts rows owned by 1001 and sent by 1002 whose message contains the text. The text is
     * wrapped in % for LIKE, so a text holding % or _ would match more rows.
     */
    private int messagesFromBob(String text) {
        try (Cursor c = chat.main.getContentResolver().query(MessageTable.messagesUri, null,
                "belong=1001 and fromId=1002 and message like ?", new String[]{"%" + text + "%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aTextSentInTheChatReachesThePeer() throws Exception {
        chat.aliceOnline().bobOnline();
        MessageActivity screen = chat.openChatWithBob();
        ((EditText) screen.findViewById(R.id.editText1)).setText("Hi Bob");
        screen.findViewById(R.id.sendTextBtn).performClick();
        chat.deliverSendRequest();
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
        // Bob speaks before Alice comes online, so the single stored row can only come from what
        // reaches her when she logs in afterwards.
        chat.bobOnline().bob.say("Are you there?");
        chat.aliceOnline();
        waitFor(() -> messagesFromBob("Are you there?") == 1);
    }
}
