package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.logIn;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.UserStatusInfo;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.velbetor.youshi.lib.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private StandInServer server;
    private MainActivity main;
    private PeerDevice bob;
    private ServiceController<MessageService> service;

    @Before
    public void logInAsAlice() throws Exception {
        server = StandInServer.start(new File("stubs/server"));
        main = logIn("alice", "alice123");
        waitFor(() -> main.findViewById(R.id.tabLayout) != null);
        AppTestSupport.sync(main);
    }

    @After
    public void stop() throws Exception {
        if (bob != null) {
            bob.resetConnection();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    /** The service that login started, as the system would run it. */
    private void startMessageService() throws InterruptedException {
        service = Robolectric.buildService(MessageService.class).create();
        waitFor(() -> server.messages.isOnline(1001));
    }

    private int messagesFromBob(String text) {
        try (Cursor c = main.getContentResolver().query(MessageTable.messagesUri, null,
                "belong=1001 and fromId=1002 and message like ?", new String[]{"%" + text + "%"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aTextSentInTheChatReachesThePeer() throws Exception {
        startMessageService();
        bob = new PeerDevice();
        waitFor(() -> server.messages.isOnline(1002));
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.newIntentByContactId(main, 1002)).setup().get();
        ((EditText) chat.findViewById(R.id.editText1)).setText("Hi Bob");
        chat.findViewById(R.id.sendTextBtn).performClick();
        // The host hands the send request to the running service.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (send != null && !"sendMessageAction".equals(send.getAction())) {
            send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        service.withIntent(send).startCommand(0, 1);
        waitFor(() -> {
            synchronized (bob.received) {
                return !bob.received.isEmpty();
            }
        });

        assertTrue(bob.received.get(0).content.contains("Hi Bob"));
        assertEquals(1001, bob.received.get(0).fromId);
    }

    @Test
    public void aTextFromAnOnlinePeerIsStored() throws Exception {
        startMessageService();
        bob = new PeerDevice();
        bob.say("Hello Alice");
        waitFor(() -> messagesFromBob("Hello Alice") == 1);
    }

    @Test
    public void aTextSentWhileOfflineArrivesAtTheNextLogin() throws Exception {
        bob = new PeerDevice();
        waitFor(() -> server.messages.isOnline(1002));
        bob.say("Are you there?");
        startMessageService();
        waitFor(() -> messagesFromBob("Are you there?") == 1);
    }
}
