/*
 * Stand-in for the app's servers, which can't be had: the root directory (binary RPC on port
 * 8000), the SOAP web services and file downloads (HTTP on port 80), and the message server
 * (MessageServer, port 8100), the group server (GroupServer, port 8200) and the class and audio
 * servers (MeetingServer, ports 8300 and 8400) and the class file server (FileServer, FTP on port
 * 21). It answers from the
 * users in users.xml and the groups in groups.xml, kept in memory with the changes the app makes,
 * serves the pages and downloads of www/ by path, and answers the version check from product.xml.
 * The app's host names reach it through stubs/hosts (-Djdk.net.hosts.file). Start it alone with the README's command, or in-process from
 * a test with start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.root.PacketHeader;
import com.velbetor.youshi.lib.root.RootTypeV3;
import com.velbetor.youshi.lib.root.struct_v3.AuthUser;
import com.velbetor.youshi.lib.root.struct_v3.FriendInfo;
import com.velbetor.youshi.lib.root.struct_v3.FriendUpdate;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.GroupsByUser;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.root.struct_v3.ServerByIdRequest;
import com.velbetor.youshi.lib.root.struct_v3.ServerByTypeRequest;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UpdateFriendRequest;
import com.velbetor.youshi.lib.root.struct_v3.UserByIdRequest;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class StandInServer implements Closeable {
    public static final int ROOT_PORT = 8000;
    public static final int HTTP_PORT = 80;
    static final String FILE_HOST = "http://ws.vendor.example";

    /** A user of the stand-in, as users.xml gives it and the app changes it. */
    public static class User {
        int id;
        public String account, password, email, mobile, fullName, personMessage, gender, userType, headPath = "";
        /** The user's friends, with the nickname the user gave each. */
        public final Map<Integer, String> friends = new ConcurrentSkipListMap<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The menu config GetMenu answers, menu.xml unless a test gives another. */
    public volatile String menu;
    /** The text of an SMS that invites a phone contact. */
    private final String invite;
    /** The pages and downloads served by path. */
    private final File www;
    /** The app's newest version, as product.xml gives it. */
    public final Element product;
    /** The feedback users sent, as "userid: text". */
    public final List<String> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ServerSocket rootSocket;
    private final HttpServer http;
    /** The message server. */
    public final MessageServer messages;
    /** The group server. */
    public final GroupServer groups;
    /** The class server and its audio server. */
    public final MeetingServer meetings;
    /** The class file server (FTP uploads, served over http). */
    public final FileServer uploads;
    private volatile boolean running = true;

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("Stand-in server: root on " + ROOT_PORT + ", HTTP on " + HTTP_PORT
                + ", messages on " + MessageServer.PORT + ", groups on " + GroupServer.PORT
                + ", classes on " + MeetingServer.PORT + ", audio on " + MeetingServer.AUDIO_PORT + ", FTP on " + FileServer.PORT);
        Thread.currentThread().join();
    }

    /** Loads dataDir's data files (users, groups, notices, menu, product, www/) and starts listening on loopback. */
    public static StandInServer start(File dataDir) throws Exception {
        return new StandInServer(dataDir);
    }

    private StandInServer(File dataDir) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "users.xml"));
        NodeList nodes = doc.getElementsByTagName("user");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            User u = new User();
            u.id = Integer.parseInt(e.getAttribute("id"));
            u.account = e.getAttribute("account");
            u.password = e.getAttribute("password");
            u.email = e.getAttribute("email");
            u.mobile = e.getAttribute("mobile");
            u.fullName = e.getAttribute("fullName");
            u.personMessage = e.getAttribute("personMessage");
            u.gender = e.getAttribute("gender");
            u.userType = e.getAttribute("userType");
            for (String f : e.getAttribute("friends").split(",")) {
                if (!f.isEmpty()) {
                    u.friends.put(Integer.parseInt(f), "");
                }
            }
            users.put(u.id, u);
        }
        invite = doc.getDocumentElement().getAttribute("invite");
        menu = new String(Files.readAllBytes(new File(dataDir, "menu.xml").toPath()), StandardCharsets.UTF_8);
        www = new File(dataDir, "www");
        product = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "product.xml")).getDocumentElement();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        rootSocket = new ServerSocket(ROOT_PORT, 50, loopback);
        rootSocket.setReuseAddress(true);
        Thread rootThread = new Thread(this::acceptRoot, "standin-root");
        rootThread.setDaemon(true);
        rootThread.start();
        http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 50);
        http.createContext("/", this::serveHttp);
        http.start();
        messages = new MessageServer(this, new File(dataDir, "notices.xml"));
        groups = new GroupServer(dataDir);
        meetings = new MeetingServer(dataDir);
        uploads = new FileServer();
    }

    /** The users as the server now holds them. */
    public Map<Integer, User> users() {
        return users;
    }

    /** A stored file by its path, or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    @Override
    public void close() throws IOException {
        running = false;
        rootSocket.close();
        http.stop(0);
        messages.close();
        groups.close();
        meetings.close();
        uploads.close();
    }

    /** Makes the two users friends of each other, keeping a nickname either already gave. */
    void befriend(int a, int b) {
        if (users.containsKey(a) && users.containsKey(b)) {
            users.get(a).friends.putIfAbsent(b, "");
            users.get(b).friends.putIfAbsent(a, "");
        }
    }

    User find(String login) {
        for (User u : users.values()) {
            if (login.equals(u.account) || login.equals(u.email) || login.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- root directory: one request per connection, an 8-byte header and a body each way ----

    private void acceptRoot() {
        while (running) {
            try (Socket socket = rootSocket.accept()) {
                serveRoot(socket);
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serveRoot(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[8];
        in.readFully(head);
        PacketHeader header = new PacketHeader();
        header.parse(head);
        byte[] body = new byte[header.packetLength - 8];
        in.readFully(body);
        ByteBuffer request = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        byte[] reply = answerRoot(RootTypeV3.fromCode(header.type), request);
        PacketHeader replyHeader = new PacketHeader();
        replyHeader.type = header.type;
        replyHeader.packetLength = (short) (8 + reply.length);
        replyHeader.checksum = TcpConnection.computeChecksum(reply);
        OutputStream out = socket.getOutputStream();
        out.write(replyHeader.toBytes());
        out.write(reply);
        out.flush();
    }

    byte[] answerRoot(RootTypeV3 type, ByteBuffer request) {
        switch (type) {
            case AuthUser: {
                AuthUser auth = new AuthUser(null, null);
                auth.read(request);
                User u = find(auth.username);
                if (u != null && md5(u.password).equals(auth.password)) {
                    fill(auth.userInfo, u);
                }
                return auth.toBytes();
            }
            case GetUser: {
                UserByIdRequest byId = new UserByIdRequest(0);
                byId.read(request);
                if (users.containsKey(byId.userId)) {
                    fill(byId.user, users.get(byId.userId));
                }
                return byId.toBytes();
            }
            case GetFriends: {
                User u = users.get(request.getInt());
                List<FriendInfo> friends = new ArrayList<>();
                for (Map.Entry<Integer, String> e : u == null ? new HashMap<Integer, String>().entrySet() : u.friends.entrySet()) {
                    friends.add(friend(users.get(e.getKey()), e.getValue()));
                }
                int length = 8;
                for (FriendInfo f : friends) {
                    length += f.getLength();
                }
                ByteBuffer reply = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
                reply.putInt(u == null ? 0 : u.id).putInt(friends.size());
                for (FriendInfo f : friends) {
                    f.write(reply);
                }
                return reply.array();
            }
            case GetServerByType: {
                ServerByTypeRequest byType = new ServerByTypeRequest(null);
                byType.read(request);
                for (int id = 1; server(id) != null; id++) {
                    if (server(id).type.equals(byType.serverType)) {
                        byType.servers.add(server(id));
                    }
                }
                return byType.toBytes();
            }
            case GetServerById: {
                ServerByIdRequest byId = new ServerByIdRequest(0);
                byId.read(request);
                if (server(byId.serverId) != null) {
                    byId.server = server(byId.serverId);
                }
                return byId.toBytes();
            }
            case UpdateFriend: {
                // Accepting a request, or a new nickname: version 1 says it was kept.
                UpdateFriendRequest update = new UpdateFriendRequest(0, new FriendUpdate());
                update.read(request);
                if (users.containsKey(update.userId) && users.containsKey(update.friend.friendId)) {
                    befriend(update.userId, update.friend.friendId);
                    users.get(update.userId).friends.put(update.friend.friendId, update.friend.nickName);
                    update.version = 1;
                }
                // The struct writes its request form (version 0), so the reply is put together here.
                ByteBuffer reply = ByteBuffer.allocate(update.getLength()).order(ByteOrder.LITTLE_ENDIAN).putInt(update.userId);
                update.friend.write(reply);
                return reply.putLong(update.version).array();
            }
            case NewMeeting: {
                NewMeeting meeting = new NewMeeting(null, null, null, null, null, null, 0, 0, null);
                meeting.read(request);
                return meetings.create(meeting);
            }
            case GetMeeting:
                return meetings.detail(request.getInt());
            case GetGroupByUser: {
                GroupsByUser mine = new GroupsByUser(request.getInt());
                for (GroupInfo group : groups.groupsOf(mine.userId)) {
                    mine.groupsById.put(group.groupId, group);
                }
                return mine.toBytes();
            }
            default:
                byte[] echo = new byte[request.remaining()];
                request.get(echo);
                return echo;
        }
    }

    /** The servers by id: 1 the message server, 2 the group server, 3 the class server; null past them. */
    static ServerEntry server(int id) {
        if (id < 1 || id > 3) {
            return null;
        }
        ServerEntry entry = new ServerEntry();
        entry.id = id;
        entry.type = new String[]{"MSGR", "GROUP", "CMCU"}[id - 1];
        entry.address = new String[]{"msgr.vendor.example:" + MessageServer.PORT, "grps.vendor.example:" + GroupServer.PORT,
                "cmcu.vendor.example:" + MeetingServer.PORT}[id - 1];
        return entry;
    }

    static void fill(UserInfo info, User u) {
        info.userId = u.id;
        info.email = u.email;
        info.mobile = u.mobile;
        info.fullName = u.fullName;
        info.realName = u.fullName;
        info.personMessage = u.personMessage;
        info.loginTime = System.currentTimeMillis() / 1000;
        info.friendVersion = 1;
    }

    static FriendInfo friend(User u, String nickName) {
        FriendInfo f = new FriendInfo();
        f.userId = u.id;
        f.nickName = nickName;
        f.email = u.email;
        f.mobile = u.mobile;
        f.fullName = u.fullName;
        f.realName = u.fullName;
        f.personMessage = u.personMessage;
        return f;
    }

    // ---- HTTP: SOAP methods by the body's element, files by path ----

    private void serveHttp(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        String contentType = "application/soap+xml; charset=utf-8";
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                String path = exchange.getRequestURI().getPath();
                File page = new File(www, path);
                reply = files.containsKey(path) || !page.isFile() ? files.get(path) : Files.readAllBytes(page.toPath());
                reply = reply == null ? uploads.file(path) : reply;
                contentType = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                reply = answerSoap(readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    String answerSoap(byte[] body) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new java.io.ByteArrayInputStream(body));
        Element envelope = doc.getDocumentElement();
        Element method = firstElement(firstElement(envelope, "Body"), null);
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(localName(n), n.getTextContent());
            }
        }
        Element header = firstElement(envelope, "Header");
        String token = header == null ? null : firstElement(firstElement(header, null), "Token").getTextContent();
        String name = localName(method);
        String result = answerMethod(name, params, token == null ? null : users.get(Integer.parseInt(token)));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body><" + name + "Response><" + name + "Result>" + escape(result) + "</" + name + "Result></"
                + name + "Response></soap:Body></soap:Envelope>";
    }

    String answerMethod(String method, Map<String, String> params, User user) {
        switch (method) {
            case "GetMenu":
                return menu;
            case "GetUserInfo": {
                StringBuilder sb = new StringBuilder("<data>").append(member("member", user, ""));
                for (int id : user.friends.keySet()) {
                    sb.append(member("friend_row", users.get(id), user.friends.get(id)));
                }
                return sb.append("</data>").toString();
            }
            case "UserInfoByUserId": {
                User u = users.get(Integer.parseInt(params.get("userid")));
                return "<data>" + (u == null ? "" : member("row", u, "")) + "</data>";
            }
            case "SetUserInfo": {
                String value = params.get("avalue");
                switch (params.get("afield")) {
                    case "nickname":
                        user.fullName = value;
                        break;
                    case "personmessage":
                        user.personMessage = value;
                        break;
                    case "gender":
                        user.gender = value;
                        break;
                    default:
                        return "0";
                }
                return "1";
            }
            case "SetUserHead": {
                byte[] picture = Base64.getMimeDecoder().decode(params.get("blobcontent"));
                String path = "/files/head/" + user.id + "_" + System.nanoTime();
                String format = "." + params.get("format");
                files.put(path + format, picture);
                files.put(path + "_s" + format, picture);
                user.headPath = FILE_HOST + path + format;
                return user.headPath;
            }
            case "SearchUser": {
                String text = params.get("searchid").toLowerCase();
                StringBuilder sb = new StringBuilder("<data>");
                for (User u : users.values()) {
                    if (u != user && (u.account + " " + u.email + " " + u.mobile + " " + u.fullName).toLowerCase().contains(text)) {
                        sb.append(member("row", u, ""));
                    }
                }
                return sb.append("</data>").toString();
            }
            case "UnfriendsList": {
                // The registered users among the phone book's numbers.
                List<String> mobiles = java.util.Arrays.asList(params.get("mobilelist").split(","));
                StringBuilder sb = new StringBuilder("<data>");
                for (User u : users.values()) {
                    if (mobiles.contains(u.mobile)) {
                        sb.append("<ZenoDB.dbo.tUser user_id=\"").append(u.id).append("\" email=\"").append(escape(u.email))
                                .append("\" mobile=\"").append(u.mobile).append("\" />");
                    }
                }
                return sb.append("</data>").toString();
            }
            case "Feedback":
                feedback.add(params.get("userid") + ": " + params.get("feedback"));
                return "{\"result\":\"0\"}";
            case "GetProductVersion":
                return "{\"result\":\"0\",\"base_version\":" + product.getAttribute("base_version") + ",\"local_version\":"
                        + product.getAttribute("local_version") + ",\"Url1\":\"" + product.getAttribute("url")
                        + "\",\"version_descp1\":\"" + product.getAttribute("description") + "\"}";
            case "InviteFriendsMsg":
                return "{\"result\":\"0\",\"template\":\"" + invite.replace("\"", "\\\"") + "\"}";
            case "UploadImageMessage":
            case "UploadVoiceMessage":
            case "UploadWeikeMessageV1": {
                // The attachment is kept and served by GET; the reply is its URL, for a micro class
                // package "coverUrl;packageUrl" with its cover taken out of it.
                String path = "/files/message/" + user.id + "_" + System.nanoTime() + "." + params.get("format");
                byte[] data = Base64.getMimeDecoder().decode(params.get("blobcontent"));
                files.put(path, data);
                byte[] cover = "wxr".equals(params.get("format")) ? cover(data) : null;
                if (cover != null) {
                    files.put(path + "_cover.jpg", cover);
                    return FILE_HOST + path + "_cover.jpg;" + FILE_HOST + path;
                }
                return FILE_HOST + path;
            }
            default:
                return "";
        }
    }

    /** The cover picture in a micro class package, or null. */
    static byte[] cover(byte[] wxr) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(wxr))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("_cover.jpg")) {
                    return zip.readAllBytes();
                }
            }
        } catch (IOException e) {
            // not a zip: no cover
        }
        return null;
    }

    /** A user's attributes, with the nickname that the asking user gave them. */
    String member(String element, User u, String nickName) {
        // A user without an avatar has no avatar attributes.
        String avatar = u.headPath.isEmpty() ? "" : " origin_head_pic_path=\"" + escape(u.headPath) + "\" small_head_pic_path=\""
                + escape(u.headPath.replaceFirst("(\\.[^./]+)$", "_s$1")) + "\"";
        return "<" + element + " userid=\"" + u.id + "\" fullname=\"" + escape(u.fullName) + "\" nickname=\"" + escape(nickName) + "\""
                + " personmessage=\"" + escape(u.personMessage) + "\" gender=\"" + u.gender + "\" usertypeid=\"" + u.userType
                + "\" mobile=\"" + u.mobile + "\"" + avatar + " online=\"" + (messages.isOnline(u.id) ? 1 : 0) + "\" />";
    }

    static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localName(n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
