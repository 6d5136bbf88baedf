/*
 * Stand-in for the message server (MSGR), part of the stand-in server (see StandInServer): it
 * takes each user's Online, relays Send_Message to the target while it is online and keeps it
 * otherwise, announces what was kept with Offline_Notify at the next Online and hands it out on
 * Get_Message (a notification, such as a friend request, is kept with the system notices below),
 * and tells an older connection of the same user Offline. It tells a user's online
 * friends when the user comes online (Online_Notify with the user's endpoint) and goes away
 * (Offline from that endpoint), and a new user which friends are online; Add_Linker makes the
 * sender and the goal friends. Each system notice of notices.xml is kept for every user as a
 * system message and handed out inline in an Offline_Notify once the user's kept messages are
 * fetched, so that notices follow the history.
 */
package standin;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TagHead;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.group.protocol.EndPoint;
import com.velbetor.youshi.lib.message.struct_v3.AddLinkerRequest;
import com.velbetor.youshi.lib.message.struct_v3.GetMessage;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageCount;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MessageServer implements Closeable {
    public static final int PORT = 8100;
    static final long SERVER_ID = 1;

    private final ServerSocket socket;
    private final StandInServer standIn;
    private final Map<Integer, Socket> online = new ConcurrentHashMap<>();
    /** The endpoint (user and device) each online user connected from. */
    private final Map<Integer, Long> endpoints = new ConcurrentHashMap<>();
    /** Messages kept for users who were offline, by receiver. */
    private final Map<Integer, List<Message2>> kept = new ConcurrentHashMap<>();
    /** System notices and notifications not yet handed out, by receiver. */
    private final Map<Integer, List<Message2>> notices = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    MessageServer(StandInServer standIn, File noticesFile) throws Exception {
        this.standIn = standIn;
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(noticesFile).getElementsByTagName("notice");
        for (int userId : standIn.users.keySet()) {
            List<Message2> mine = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element notice = (Element) nodes.item(i);
                mine.add(new Message2(0, userId, MessageType.system, UUID.randomUUID().toString(), System.currentTimeMillis() / 1000,
                        "<system title=\"" + StandInServer.escape(notice.getAttribute("title")) + "\" url=\""
                                + StandInServer.escape(notice.getAttribute("url")) + "\">" + StandInServer.escape(notice.getTextContent())
                                + "</system>", ""));
            }
            notices.put(userId, mine);
        }
        socket = listen(PORT, "standin-msgr", this::serve, () -> running);
    }

    /** Listens on the loopback port; each connection is served on a thread of its own. */
    static ServerSocket listen(int port, String name, Consumer<Socket> serve, BooleanSupplier running) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (running.getAsBoolean()) {
                try {
                    Socket client = socket.accept();
                    Thread reader = new Thread(() -> serve.accept(client), name + "-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (running.getAsBoolean()) {
                        e.printStackTrace();
                    }
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    /** Reads the next frame (the tag, then the header parsed into header); its body. */
    static ByteBuffer readFrame(DataInputStream in, Packet header) throws IOException {
        byte[] tagBytes = new byte[12];
        in.readFully(tagBytes);
        TagHead tag = new TagHead();
        tag.parse(tagBytes);
        byte[] payload = new byte[tag.length];
        in.readFully(payload);
        header.parse(Arrays.copyOfRange(payload, 0, header.getHeaderLength()));
        return ByteBuffer.wrap(payload, header.getHeaderLength(), payload.length - header.getHeaderLength())
                .slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Writes a frame: the tag, the header with the body's length and checksum, the body. */
    static void writeFrame(Socket socket, Packet header, byte[] body) throws IOException {
        header.totalLength = (short) (header.getHeaderLength() + body.length);
        header.checksum = TcpConnection.computeChecksum(body);
        TagHead tag = new TagHead();
        tag.setLength(header.getHeaderLength() + body.length);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(tag.toBytes());
            out.write(header.toBytes());
            out.write(body);
            out.flush();
        }
    }

    /** Whether the user has a connection that said Online. */
    public boolean isOnline(int userId) {
        return online.containsKey(userId);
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
                MessageEnvelope header = new MessageEnvelope();
                ByteBuffer body = readFrame(in, header);
                int sender = TcpConnection.extractId(header.senderId);
                Type type = Type.fromValue(header.type);
                if (type == Type.Online) {
                    userId = sender;
                    Socket older = online.put(userId, client);
                    endpoints.put(userId, header.senderId);
                    if (older != null && older != client) {
                        System.err.println("standin: user " + userId + " came online again; the older connection is told Offline");
                        send(older, Type.Offline, header.senderId, new byte[0]);
                    }
                    announceKept(client, userId);
                    announcePresence(userId, header.senderId);
                } else if (type == Type.Add_Linker) {
                    AddLinkerRequest link = new AddLinkerRequest(0);
                    link.decode(body);
                    standIn.befriend(sender, link.goalId);
                } else if (type == Type.Send_Message) {
                    relay(new SendMessage(body), header.senderId);
                } else if (type == Type.Get_Message) {
                    GetMessage request = new GetMessage(body);
                    GetMessage reply = new GetMessage(request.userId, 0);
                    List<Message2> mine = kept.getOrDefault(sender, new ArrayList<>());
                    synchronized (mine) {
                        for (Iterator<Message2> it = mine.iterator(); it.hasNext(); ) {
                            Message2 m = it.next();
                            if (m.fromId == request.userId) {
                                reply.messages.add(m);
                                it.remove();
                            }
                        }
                    }
                    reply.messageCount = reply.messages.size();
                    send(client, Type.Get_Message, SERVER_ID, reply.toBytes());
                    if (mine.isEmpty() && notices.containsKey(sender)) {
                        announceKept(client, sender);
                    }
                }
            }
        } catch (IOException e) {
            // The client went away.
        } finally {
            if (userId != 0 && online.remove(userId, client)) {
                for (Socket friend : onlineFriends(userId).values()) {
                    try {
                        send(friend, Type.Offline, endpoints.get(userId), new byte[0]);
                    } catch (IOException e) {
                        // That friend went away too.
                    }
                }
            }
        }
    }

    private void relay(SendMessage message, long senderId) throws IOException {
        int target = message.message.toId;
        Socket peer = online.get(target);
        if (peer != null) {
            send(peer, Type.Send_Message, senderId, message.toBytes());
        } else {
            (message.isNotify ? notices : kept).computeIfAbsent(target, k -> new ArrayList<>()).add(message.message);
        }
    }

    private Map<Long, Socket> onlineFriends(int userId) {
        Map<Long, Socket> friends = new LinkedHashMap<>();
        StandInServer.User user = standIn.users.get(userId);
        for (int id : user == null ? new ArrayList<Integer>() : user.friends.keySet()) {
            Socket friend = online.get(id);
            if (friend != null) {
                friends.put(endpoints.get(id), friend);
            }
        }
        return friends;
    }

    /** Online_Notify: int n, then n endpoints {int status, int epId, int version, altStr extend}. */
    private static byte[] onlineNotify(List<Long> endpointIds) {
        List<EndPoint> list = new ArrayList<>();
        int length = 4;
        for (long id : endpointIds) {
            EndPoint endPoint = new EndPoint(UserStatus.ONLINE, id, 0, "");
            list.add(endPoint);
            length += endPoint.getLength();
        }
        ByteBuffer body = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).putInt(list.size());
        for (EndPoint endPoint : list) {
            endPoint.write(body);
        }
        return body.array();
    }

    private void announcePresence(int userId, long endpoint) throws IOException {
        Map<Long, Socket> friends = onlineFriends(userId);
        for (Socket friend : friends.values()) {
            send(friend, Type.Online_Notify, SERVER_ID, onlineNotify(Collections.singletonList(endpoint)));
        }
        if (!friends.isEmpty()) {
            send(online.get(userId), Type.Online_Notify, SERVER_ID, onlineNotify(new ArrayList<>(friends.keySet())));
        }
    }

    /**
     * Offline_Notify: int n, {int fromUid, int count} n times, the kept messages waiting for
     * Get_Message; then int m and the m system notices themselves, once no kept message waits.
     */
    private void announceKept(Socket client, int userId) throws IOException {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Message2 m : kept.getOrDefault(userId, new ArrayList<>())) {
            counts.merge(m.fromId, 1, Integer::sum);
        }
        List<Message2> mine = counts.isEmpty() ? notices.remove(userId) : null;
        if (mine == null) {
            mine = new ArrayList<>();
        }
        int length = 8 + 8 * counts.size();
        for (Message2 m : mine) {
            length += m.encodedLength();
        }
        ByteBuffer body = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        body.putInt(counts.size());
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            MessageCount count = new MessageCount();
            count.fromUid = e.getKey();
            count.count = e.getValue();
            count.encode(body);
        }
        body.putInt(mine.size());
        for (Message2 m : mine) {
            m.encode(body);
        }
        send(client, Type.Offline_Notify, SERVER_ID, body.array());
    }

    static void send(Socket socket, Type type, long senderId, byte[] body) throws IOException {
        writeFrame(socket, new MessageEnvelope(type, senderId, 0), body);
    }
}
