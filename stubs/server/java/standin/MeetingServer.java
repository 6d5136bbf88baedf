/*
 * Stand-in for the class (meeting) server and its audio server, part of the stand-in server (see
 * StandInServer). Classes come from meetings.xml or from NewMeeting on the root server. A member
 * who joins gets the media server list, the join ack with the members, the time, the class's state
 * and content; the others hear of the join and of the leave. Mode, chairman and microphone
 * requests change the state, which goes to every member; BinaryData and MeetMessage go on to the
 * other members. The audio server relays AUDIO packets to the other streams of the same room.
 */
package standin;

import com.velbetor.youshi.lib.media.MediaPacket;
import com.velbetor.youshi.lib.media.PayLoadType;
import com.velbetor.youshi.lib.mmcu.MmcuHeader;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerList;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerObject;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;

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
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class MeetingServer implements Closeable {
    public static final int PORT = 8300;
    public static final int AUDIO_PORT = 8400;
    static final int SERVER_ID = 3;

    /** A class: what NewMeeting or meetings.xml gave, its state and its members' connections. */
    public static class Meeting {
        public final NewMeeting info;
        final MeetChanged state = new MeetChanged();
        final Map<Integer, MeetMember> members = new ConcurrentHashMap<>();
        final Map<Integer, Socket> sockets = new ConcurrentHashMap<>();

        Meeting(NewMeeting info) {
            this.info = info;
            state.micCount = info.maxMic;
        }

        /** The members' ids, in no order. */
        public List<Integer> members() {
            return new ArrayList<>(members.keySet());
        }
    }

    final Map<Integer, Meeting> meetings = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(5001);
    /** The audio rooms: each stream's connection by room. */
    private final Map<Integer, Map<Integer, Socket>> rooms = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final ServerSocket audioSocket;
    private volatile boolean running = true;

    MeetingServer(File dataDir) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "meetings.xml"))
                .getElementsByTagName("meeting");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            NewMeeting info = new NewMeeting(e.getAttribute("name"), e.getAttribute("masters"),
                    NewMeeting.MeetType.fromValue(Short.parseShort(e.getAttribute("type"))), e.getAttribute("members"), "",
                    "", Integer.parseInt(e.getAttribute("maxMic")), Integer.parseInt(e.getAttribute("maxMember")), "");
            info.meetingId = Integer.parseInt(e.getAttribute("id"));
            meetings.put(info.meetingId, new Meeting(info));
        }
        socket = MessageServer.listen(PORT, "standin-meeting", this::serve, () -> running);
        audioSocket = MessageServer.listen(AUDIO_PORT, "standin-audio", this::serveAudio, () -> running);
    }

    /** Root NewMeeting: the class is kept under a new id, which the reply carries. */
    byte[] create(NewMeeting request) {
        request.meetingId = nextId.getAndIncrement();
        meetings.put(request.meetingId, new Meeting(request));
        return request.toBytes();
    }

    /** Root GetMeeting: result 1 and the class's details, or result 0 for an unknown id. */
    byte[] detail(int meetId) {
        MeetingDetail detail = new MeetingDetail(meetId);
        Meeting meeting = meetings.get(meetId);
        if (meeting != null) {
            detail.result = 1;
            detail.meetNo = String.valueOf(meetId);
            detail.meetName = meeting.info.name;
            detail.meetType = meeting.info.meetType;
            detail.masters = meeting.info.masters;
            detail.members = meeting.info.members;
            detail.denied = meeting.info.denied;
            detail.maxMic = meeting.info.maxMic;
            detail.maxMember = meeting.info.maxMember;
            detail.settings = meeting.info.serverXml;
        }
        return detail.toBytes();
    }

    /** The class, or null. */
    public Meeting meeting(int meetId) {
        return meetings.get(meetId);
    }

    /** The teacher's console: sets the class's mode and tells every member. */
    public void setMode(int meetId, MeetChanged.MeetMode mode) throws IOException {
        Meeting meeting = meetings.get(meetId);
        synchronized (meeting) {
            meeting.state.meetMode = mode;
            broadcast(meeting, 0, MmcuType.MeetChangedT, meeting.state.toBytes(), 0);
        }
    }

    /** The teacher's console: puts the member out of the class (ForceLeave) and closes its connection. */
    public void forceLeave(int meetId, int memberId) throws IOException {
        Socket member = meetings.get(meetId).sockets.get(memberId);
        MessageServer.writeFrame(member, new MmcuHeader(MmcuType.ForceLeaveT, 0, memberId, meetId), new byte[0]);
    }

    private void serve(Socket client) {
        Meeting meeting = null;
        int memberId = 0;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (running) {
                MmcuHeader header = new MmcuHeader();
                ByteBuffer body = MessageServer.readFrame(in, header);
                MmcuType type = MmcuType.fromValue(header.type);
                if (type == MmcuType.MEMBERJOINT) {
                    meeting = meetings.get(header.meetId);
                    MeetMember member = new MeetMember();
                    member.decode(body);
                    memberId = member.id;
                    synchronized (meeting) {
                        join(meeting, member, client);
                    }
                    continue;
                } else if (meeting == null) {
                    continue;
                }
                synchronized (meeting) {
                    if (type == MmcuType.MCUMEMBERLEAVE) {
                    break;
                } else if (type == MmcuType.SetMeetModeT) {
                    meeting.state.meetMode = MeetChanged.MeetMode.fromValue(body.getInt());
                    broadcast(meeting, 0, MmcuType.MeetChangedT, meeting.state.toBytes(), 0);
                } else if (type == MmcuType.SetChairmanT) {
                    meeting.state.chairMan = body.getInt();
                    broadcast(meeting, 0, MmcuType.MeetChangedT, meeting.state.toBytes(), 0);
                } else if (type == MmcuType.TRYFORMIC) {
                    int speaker = body.getInt();
                    if (!meeting.state.memberIds.contains(speaker) && meeting.state.memberIds.size() < meeting.state.micCount) {
                        meeting.state.memberIds.add(speaker);
                    }
                    broadcast(meeting, 0, MmcuType.MeetChangedT, meeting.state.toBytes(), 0);
                } else if (type == MmcuType.BinaryData2T || type == MmcuType.MeetMessageT) {
                    byte[] bytes = new byte[body.remaining()];
                    body.get(bytes);
                    broadcast(meeting, memberId, type, bytes, header.compressFlag);
                    }
                }
            }
        } catch (IOException e) {
            // The member went away.
        } finally {
            if (meeting != null && meeting.sockets.remove(memberId, client)) {
                synchronized (meeting) {
                    meeting.members.remove(memberId);
                    meeting.state.memberIds.remove(Integer.valueOf(memberId));
                    try {
                        broadcast(meeting, memberId, MmcuType.MCUMEMBERLEAVE, new byte[0], 0);
                    } catch (IOException e) {
                        // Nobody left to tell.
                    }
                }
            }
            try {
                client.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    private void join(Meeting meeting, MeetMember member, Socket client) throws IOException {
        int meetId = meeting.info.meetingId;
        MediaServerObject audio = new MediaServerObject();
        audio.serverId = 5;
        audio.serverType = "TAUD3";
        audio.serviceAddr = "audio.vendor.example:" + AUDIO_PORT;
        MediaServerList media = new MediaServerList();
        media.items.add(audio);
        send(client, meetId, MmcuType.MediaServerListT, media.toBytes());
        meeting.members.put(member.id, member);
        meeting.sockets.put(member.id, client);
        List<byte[]> records = new ArrayList<>();
        int length = 16;
        for (MeetMember m : meeting.members.values()) {
            records.add(m.toBytes());
            length += records.get(records.size() - 1).length;
        }
        ByteBuffer ack = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        ack.putInt(meeting.state.chairMan).putInt(meeting.state.micCount).putInt(meeting.state.meetMode.value).putInt(records.size());
        for (byte[] record : records) {
            ack.put(record);
        }
        send(client, meetId, MmcuType.MEMBERJOINACK, ack.array());
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime sunday = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        send(client, meetId, MmcuType.TimeStampT, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) ChronoUnit.MILLIS.between(sunday, now)).array());
        send(client, meetId, MmcuType.MeetChangedT, meeting.state.toBytes());
        MeetContent content = new MeetContent();
        content.enableChat = true;
        send(client, meetId, MmcuType.MeetContentT, content.toBytes());
        broadcast(meeting, member.id, MmcuType.MEMBERJOINT, member.toBytes(), 0);
    }

    private static void send(Socket client, int meetId, MmcuType type, byte[] body) throws IOException {
        MessageServer.writeFrame(client, new MmcuHeader(type, 0, meetId), body);
    }

    /** To every member but the sender (0: to all), as sent by the sender. */
    private static void broadcast(Meeting meeting, int senderId, MmcuType type, byte[] body, int compressFlag) throws IOException {
        for (Map.Entry<Integer, Socket> member : meeting.sockets.entrySet()) {
            if (member.getKey() != senderId) {
                MmcuHeader header = new MmcuHeader(type, senderId, member.getKey(), meeting.info.meetingId);
                header.compressFlag = (byte) compressFlag;
                try {
                    MessageServer.writeFrame(member.getValue(), header, body);
                } catch (IOException e) {
                    // That member went away; its reader tells the others.
                }
            }
        }
    }

    private void serveAudio(Socket client) {
        int roomId = 0;
        int streamId = 0;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (running) {
                MediaPacket header = new MediaPacket();
                ByteBuffer body = MessageServer.readFrame(in, header);
                PayLoadType type = PayLoadType.fromValue(header.payloadType);
                if (type == PayLoadType.SIGNUP) {
                    roomId = header.roomId;
                    streamId = header.streamId;
                    rooms.computeIfAbsent(roomId, k -> new ConcurrentHashMap<>()).put(streamId, client);
                } else if (type == PayLoadType.SIGNOFF) {
                    break;
                } else if (type == PayLoadType.AUDIO) {
                    byte[] bytes = new byte[body.remaining()];
                    body.get(bytes);
                    for (Map.Entry<Integer, Socket> other : rooms.getOrDefault(header.roomId, new ConcurrentHashMap<>()).entrySet()) {
                        if (other.getKey() != header.streamId) {
                            MessageServer.writeFrame(other.getValue(), header, bytes);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // The stream went away.
        } finally {
            if (rooms.containsKey(roomId)) {
                rooms.get(roomId).remove(streamId, client);
            }
        }
    }

    @Override
    public void close() throws IOException {
        running = false;
        socket.close();
        audioSocket.close();
        for (Meeting meeting : meetings.values()) {
            for (Socket s : meeting.sockets.values()) {
                s.close();
            }
        }
        for (Map<Integer, Socket> room : rooms.values()) {
            for (Socket s : room.values()) {
                s.close();
            }
        }
    }
}
