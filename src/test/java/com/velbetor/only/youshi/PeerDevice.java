/*
 * Plays another user by reusing the app's TcpConnection. The constructor connects to the message
 * server and announces the user as online. The send methods wrap a Message2 in a Send_Message
 * envelope addressed to Alice. onPacket decodes every incoming Send_Message into the received
 * list. That list is filled on the connection's callback and read by tests on another thread, so
 * every access synchronizes on it.
 */
package com.velbetor.only.youshi;

import static org.junit.Assert.assertTrue;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.UserStatusInfo;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Another user's device (Bob's by default): the app's own connection class, speaking to the message server. */
public class PeerDevice extends TcpConnection {
    public final List<Message2> received = new ArrayList<>();
    private final int userId;

    public PeerDevice() {
        this(1002);
    }

    public PeerDevice(int userId) {
        super(new MessageEnvelope());
        this.userId = userId;
        // Fails the test at once if the server isn't listening, instead of letting later waits run
        // out.
        assertTrue(connect("127.0.0.1", 8100));
        // The Online announcement goes before any message, and OnlineChat.bobOnline waits until
        // the server reports this user online.
        send(new MessageEnvelope(Type.Online, encodeFlag(userId), 1),
                new UserStatusInfo(String.valueOf(userId), UserStatus.ONLINE, 0, 0, new ArrayList<>()));
    }

    public void say(String text) {
        sendToAlice(MessageType.chat, new TextMessage("bob@example.com", "Bob", text).toXml());
    }

    /** Sends Alice (1001) a message of the type with the content. */
    public void sendToAlice(MessageType type, String content) {
        // Uses wall-clock time in whole seconds; for example, 12,345 ms becomes 12.
        sendToAlice(type, content, System.currentTimeMillis() / 1000);
    }

    /**
     * Sends Alice (1001) a message of the type with the content, written at the time (seconds); as
     * the app does, add, groupChange and p2pInvite go as notifications.
     */
    public void sendToAlice(MessageType type, String content, long time) {
        // Each message gets a fresh random UUID, so sending the same text twice makes two distinct
        // messages.
        Message2 message = new Message2(userId, 1001, type, UUID.randomUUID().toString(), time, content, "");
        // Only these three types set SendMessage's notify flag; chat and every other type are sent
        // with it false.
        boolean notify = type == MessageType.add || type == MessageType.groupChange || type == MessageType.p2pInvite;
        send(new MessageEnvelope(Type.Send_Message, encodeFlag(userId), 1001), new SendMessage(notify, message));
    }

    /** What came last, once something came. */
    public Message2 lastReceived() throws InterruptedException {
        AppTestSupport.waitFor(() -> {
            synchronized (received) {
                return !received.isEmpty();
            }
        });
        synchronized (received) {
            return received.get(received.size() - 1);
        }
    }

    @Override
    public void onPacket(Packet packet, ByteBuffer buffer) {
        // Other packet types are ignored; Send_Message payloads are kept in arrival order, so
        // lastReceived returns the newest one.
        if (Type.fromValue(packet.type) == Type.Send_Message) {
            synchronized (received) {
                received.add(new SendMessage(buffer).message);
            }
        }
    }

    @Override
    public void onControlMessage() {
    }

    @Override
    public void onConnectionLost() {
    }
}
