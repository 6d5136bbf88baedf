/*
 * TCP client for a meeting control session: init stores the session and user ids and the callback,
 * then posts a MeetConnectTask. Each incoming packet arrives as an MmcuHeader, is dispatched by
 * type, has its payload decoded, and the result goes to the MmcuCallback. Every send method stamps
 * the header with userId and sessionId. banned, set and cleared by BanTime packets addressed to
 * this user, stops SwitchOn packets from re-enabling chat.
 */
package com.velbetor.youshi.lib.service;

import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.mmcu.MmcuHeader;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.BanTime;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.velbetor.youshi.lib.mmcu.struct.CastScreen;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerList;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged.MeetMode;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember.UserType;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.mmcu.struct.SwitchOn;
import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MmcuService extends BaseTcpService {

    /**
     * True while this user is chat-banned; CHAT SwitchOn packets are ignored until a cancel
     * arrives.
     */
    boolean banned = false;
    int sessionId;
    private MmcuCallback meetListener;
    private int userId;

    /**
     * Encodes v as four little-endian bytes, e.g. 1 gives 01 00 00 00; used as the payload for
     * mode and user id messages.
     */
    private byte[] intToBytes(int v) {
        final ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.clear();
        buffer.putInt(v);
        return buffer.array();
    }

    /**
     * Must run before any packet is handled, because handlePacket calls meetListener without a
     * null check.
     */
    public void init(int sessionId, int userId, MmcuCallback meetListener) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.meetListener = meetListener;
        handler.post(new MeetConnectTask(this, meetListener, userId));
    }

    @Override
    public void onPacketReceived(Packet p, ByteBuffer payload) {
        // The cast relies on packets being MmcuHeader, the type createPacket returns.
        handlePacket((MmcuHeader) p, payload);
    }

    public void handlePacket(MmcuHeader header, ByteBuffer payload) {
        // Each case reads the payload itself; types with no case are only logged.
        MmcuType type = MmcuType.fromValue(header.type);
        Log.e(TAG, type.name());
        switch (type) {
            case MEMBERJOINT: {
                // New member join
                MeetMember meetMember = new MeetMember();
                meetMember.decode(payload);
                meetListener.onMeetMember(meetMember);
                break;
            }
            case MEMBERJOINACK: {
                MeetMemberJoinAck joinAck = MeetMemberJoinAck.parse(payload);
                meetListener.onJoinAck(joinAck);
                break;
            }
            case MediaServerListT: {
                MediaServerList mediaServerListPacket = new MediaServerList();
                mediaServerListPacket.decode(payload);
                meetListener.onServerList(mediaServerListPacket.items);
                break;
            }
            case ForceLeaveT:
                meetListener.onForceLeave();
                break;
            case MeetChangedT: {
                MeetChanged meetChangedPacket = new MeetChanged();
                meetChangedPacket.decode(payload);
                meetListener.onMeetChanged(meetChangedPacket);
                break;
            }
            // For this type the header's srcId is the member who left.
            // The payload is not read.
            case MCUMEMBERLEAVE: {
                int sts = header.srcId;
                meetListener.onMemberLeave(sts);
                break;
            }
            case MeetMessageT: {
                // Chat information
                MeetMessage meetMessagePacket = new MeetMessage();
                meetMessagePacket.decode(payload);
                meetListener.onMeetMessage(meetMessagePacket);
                break;
            }
            case TimeStampT: {
                // Time sync
                long time = UnsignedInteger.fromIntBits(payload.getInt()).longValue();
                meetListener.onTimestamp(time);
                break;
            }
            case MeetContentT: {
                MeetContent meetContent = new MeetContent();
                meetContent.decode(payload);
                meetListener.onMeetContent(meetContent);
                // Chat state follows the content's enableChat even while banned.
                meetListener.onChatEnabled(meetContent.enableChat);
                break;
            }
            case BinaryData2T: {
                BinaryData binaryData = new BinaryData();
                binaryData.decode(payload);
                meetListener.onBinaryData(binaryData);
                break;
            }
            case CastScreenT: {
                CastScreen castScreen = new CastScreen();
                castScreen.decode(payload);
                break;
            }
            case SwitchOnT: {
                SwitchOn switchOn = new SwitchOn();
                switchOn.decode(payload);
                // Only the CHAT switch is acted on, and only while not banned.
                if (TextUtils.equals(switchOn.funName, "CHAT") && !banned) {
                    meetListener.onChatEnabled(switchOn.switchOn);
                }
                break;
            }
            case BanTimeT: {
                BanTime banTime = new BanTime();
                banTime.decode(payload);
                // Bans for other users are ignored; reason band disables chat, cancel enables it,
                // and any other reason changes nothing.
                if (banTime.dstId == userId) {
                    if ("band".equals(banTime.reason)) {
                        banned = true;
                        meetListener.onChatEnabled(false);
                    } else if ("cancel".equals(banTime.reason)) {
                        banned = false;
                        meetListener.onChatEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Sends text tagged with a binary type as a BinaryData2T packet.
     */
    public void sendBinaryData(BinaryType type, String data) {
        BinaryData binaryData = new BinaryData();
        binaryData.type = type;
        binaryData.data = data;
        send(new MmcuHeader(MmcuType.BinaryData2T, userId, sessionId), binaryData);
    }

    public void sendMeetMode(MeetMode mode) {
        // Payload is the mode value as four little-endian bytes.
        send(new MmcuHeader(MmcuType.SetMeetModeT, userId, sessionId), intToBytes(mode.value));
    }

    public void sendMemberJoin(UserType type, int roomId, String realName, int roomFlag, String serverName, String serverAdress, String serverNET) {
        // userId fills the member id; the room and the server name, address and net strings come
        // from the caller.
        MeetMember meetMember = new MeetMember(userId, type, roomId, realName, roomFlag, serverName, serverAdress, serverNET);
        send(new MmcuHeader(MmcuType.MEMBERJOINT, userId, sessionId), meetMember);
    }

    public void sendMeetMessage(String messageId, String content, long time) {
        // Receiver id 0 and type meeting; after sending, the same packet is also handed to the
        // listener.
        MeetMessage meetMessagePacket = new MeetMessage(userId, 0, MessageType.meeting, content, time, messageId);
        send(new MmcuHeader(MmcuType.MeetMessageT, userId, sessionId), meetMessagePacket);
        meetListener.onMeetMessage(meetMessagePacket);
    }

    @Override
    protected Packet createPacket() {
        return newPacket();
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        // Reports a broken connection only if init has set a listener.
        if (meetListener != null) {
            meetListener.onConnectionBroken();
        }
    }

    public void sendMemberLeave() {
        // Sent with no body; the null is cast to ByteStruct so the ByteStruct overload of send is
        // chosen.
        send(new MmcuHeader(MmcuType.MCUMEMBERLEAVE, userId, sessionId), (ByteStruct) null);
    }

    public void sendSetChairman() {
        // Payload is this user's id as four little-endian bytes.
        send(new MmcuHeader(MmcuType.SetChairmanT, userId, sessionId), intToBytes(userId));
    }

    public void sendTryForMic() {
        send(new MmcuHeader(MmcuType.TRYFORMIC, userId, sessionId), intToBytes(userId));
    }

    protected MmcuHeader newPacket() {
        return new MmcuHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.post(new MmcuHeartbeatTask(this));
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
