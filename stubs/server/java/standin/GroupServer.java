/*
 * Stand-in for the group server, part of the stand-in server (see StandInServer): the groups,
 * their members and notices come from groups.xml. A member logs in, goes online in each group and
 * gets the group's room info (name, description, members) and an onlineAck with the newest message
 * id; getMessage hands out the kept history after a given id; sendMessage is numbered, kept and
 * relayed to the other online members. Each notice is kept as a groupNotify message of its group.
 */
package standin;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.GroupHeader;
import com.velbetor.youshi.lib.group.GroupType;
import com.velbetor.youshi.lib.group.protocol.GetMessageAckPacket;
import com.velbetor.youshi.lib.group.protocol.GetMessagePacket;
import com.velbetor.youshi.lib.group.protocol.Message2;
import com.velbetor.youshi.lib.group.protocol.MessageHolder;
import com.velbetor.youshi.lib.group.protocol.RoomInfo;
import com.velbetor.youshi.lib.group.protocol.User;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class GroupServer implements Closeable {
    public static final int PORT = 8200;
    static final int SERVER_ID = 2;

    /** A group of groups.xml with its members and its kept messages, numbered from 1. */
    static class Group {
        GroupInfo info = new GroupInfo();
        final Map<Integer, User> members = new LinkedHashMap<>();
        final List<Message2> history = new ArrayList<>();
    }

    final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<Integer, Socket> online = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private volatile boolean running = true;

    GroupServer(File dataDir) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "groups.xml"))
                .getElementsByTagName("group");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Group group = new Group();
            group.info.groupId = Integer.parseInt(e.getAttribute("id"));
            group.info.groupName = e.getAttribute("name");
            group.info.groupDescription = e.getAttribute("description");
            group.info.creator = Integer.parseInt(e.getAttribute("creator"));
            group.info.groupFlag = Integer.parseInt(e.getAttribute("flag"));
            group.info.maxMember = Integer.parseInt(e.getAttribute("maxMember"));
            group.info.serverId = SERVER_ID;
            group.info.groupVersion = 1;
            NodeList members = e.getElementsByTagName("member");
            for (int m = 0; m < members.getLength(); m++) {
                Element member = (Element) members.item(m);
                int id = Integer.parseInt(member.getAttribute("id"));
                group.members.put(id, new User(id, member.getAttribute("name"), Integer.parseInt(member.getAttribute("role")), 0));
            }
            NodeList notices = e.getElementsByTagName("notice");
            for (int n = 0; n < notices.getLength(); n++) {
                Element notice = (Element) notices.item(n);
                keep(group, new Message2(group.info.creator, MessageType.groupNotify, UUID.randomUUID().toString(), 0,
                        System.currentTimeMillis() / 1000, "<system title=\"" + StandInServer.escape(notice.getAttribute("title"))
                        + "\">" + StandInServer.escape(notice.getTextContent()) + "</system>", ""));
            }
            groups.put(group.info.groupId, group);
        }
        socket = MessageServer.listen(PORT, "standin-group", this::serve, () -> running);
    }

    /** The groups the user is a member of. */
    List<GroupInfo> groupsOf(int userId) {
        List<GroupInfo> mine = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(userId)) {
                mine.add(group.info);
            }
        }
        return mine;
    }

    private static synchronized void keep(Group group, Message2 message) {
        message.messageId = group.history.size() + 1;
        group.history.add(message);
    }

    @Override
    public void close() throws IOException {
        running = false;
        socket.close();
        for (Socket s : online.values()) {
            s.close();
        }
    }

    private void serve(Socket client) {
        int userId = 0;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (running) {
                GroupHeader header = new GroupHeader();
                ByteBuffer body = MessageServer.readFrame(in, header);
                Group group = groups.get((int) header.roomId);
                GroupType type = GroupType.fromCode(header.type);
                if (type == GroupType.login) {
                    userId = TcpConnection.extractId(header.fromEpId);
                    online.put(userId, client);
                } else if (group == null || !group.members.containsKey(userId)) {
                    continue;
                } else if (type == GroupType.online) {
                    RoomInfo room = new RoomInfo();
                    room.roomVersion = group.info.groupVersion;
                    room.group = new com.velbetor.youshi.lib.group.protocol.Group(group.info.groupName,
                            group.info.groupDescription, group.info.creator, group.info.groupFlag);
                    for (User member : group.members.values()) {
                        room.users.put(member.userId, member);
                    }
                    send(client, group, GroupType.roomInfo, room);
                    // onlineAck: int first, int newest message id, int n endpoints (none listed here).
                    synchronized (GroupServer.class) {
                        send(client, group, GroupType.onlineAck, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                                .putInt(1).putInt(group.history.size()).putInt(0).array());
                    }
                } else if (type == GroupType.getMessage) {
                    GetMessagePacket request = new GetMessagePacket(0, 0);
                    request.read(body);
                    GetMessageAckPacket reply = new GetMessageAckPacket();
                    synchronized (GroupServer.class) {
                        for (Message2 m : group.history) {
                            if (m.messageId > request.fromMessageId && reply.messages.size() < request.messageCount) {
                                reply.messages.add(m);
                            }
                        }
                    }
                    send(client, group, GroupType.getMessageAck, reply);
                } else if (type == GroupType.sendMessage) {
                    MessageHolder holder = new MessageHolder(body);
                    keep(group, holder.message);
                    for (int member : group.members.keySet()) {
                        Socket peer = online.get(member);
                        if (peer != null && peer != client) {
                            send(peer, group, GroupType.sendMessage, holder);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // The member went away.
        } finally {
            if (userId != 0) {
                online.remove(userId, client);
            }
        }
    }

    private static void send(Socket socket, Group group, GroupType type, ByteStruct body) throws IOException {
        send(socket, group, type, body.toBytes());
    }

    private static void send(Socket socket, Group group, GroupType type, byte[] body) throws IOException {
        MessageServer.writeFrame(socket, new GroupHeader(0, group.info.groupId, type), body);
    }
}
