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

/** Bob's device: the app's own connection class, speaking to the message server. */
public class PeerDevice extends TcpConnection {
    public final List<Message2> received = new ArrayList<>();

    public PeerDevice() {
        super(new MessageEnvelope());
        assertTrue(connect("127.0.0.1", 8100));
        send(new MessageEnvelope(Type.Online, encodeFlag(1002), 1),
                new UserStatusInfo("bob", UserStatus.ONLINE, 0, 0, new ArrayList<>()));
    }

    public void say(String text) {
        Message2 message = new Message2(1002, 1001, MessageType.chat, UUID.randomUUID().toString(),
                System.currentTimeMillis() / 1000, new TextMessage("bob@example.com", "Bob", text).toXml(), "");
        send(new MessageEnvelope(Type.Send_Message, encodeFlag(1002), 1001), new SendMessage(false, message));
    }

    @Override
    public void onPacket(Packet packet, ByteBuffer buffer) {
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
