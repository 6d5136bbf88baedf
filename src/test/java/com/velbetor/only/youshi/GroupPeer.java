/*
 * Test peer acting as Bob (1002) in one group on the local group server at port 8200; it posts
 * text and collects what the group sends. The constructor logs in with group 0 and no body, then
 * announces itself online in the given group. say wraps a TextMessage's XML in a group Message2
 * with a fresh UUID and a timestamp in seconds.
 */
package com.velbetor.only.youshi;

import static org.junit.Assert.assertTrue;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.GroupHeader;
import com.velbetor.youshi.lib.group.GroupType;
import com.velbetor.youshi.lib.group.protocol.EndPoint;
import com.velbetor.youshi.lib.group.protocol.Message2;
import com.velbetor.youshi.lib.group.protocol.MessageHolder;
import com.velbetor.youshi.lib.group.protocol.OnlinePacket;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Bob's device in a group: the app's own connection class, speaking to the group server. */
public class GroupPeer extends TcpConnection {
    public final List<Message2> received = new ArrayList<>();
    private final int groupId;

    public GroupPeer(int groupId) {
        super(new GroupHeader());
        this.groupId = groupId;
        // assertTrue fails the constructor if the connection is not made, before anything is sent.
        assertTrue(connect("127.0.0.1", 8200));
        send(new GroupHeader(encodeFlag(1002), 0, GroupType.login), (byte[]) null);
        send(new GroupHeader(encodeFlag(1002), groupId, GroupType.online),
                new OnlinePacket(new EndPoint(UserStatus.ONLINE, encodeFlag(1002), 0, null), -1));
    }

    public void say(String text) {
        send(new GroupHeader(encodeFlag(1002), groupId, GroupType.sendMessage), new MessageHolder(new Message2(1002,
                MessageType.group, UUID.randomUUID().toString(), 0, System.currentTimeMillis() / 1000,
                new TextMessage("bob@example.com", "Bob", text).toXml(), "")));
    }

    @Override
    public void onPacket(Packet packet, ByteBuffer buffer) {
        // Only sendMessage packets are kept, each parsed from the buffer into its Message2, and
        // all other types are dropped. The list is locked because tests read it while this method
        // adds to it.
        if (GroupType.fromCode(packet.type) == GroupType.sendMessage) {
            synchronized (received) {
                received.add(new MessageHolder(buffer).message);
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
