/*
 * Client for a binary request/response protocol over TCP: each public method builds a ByteStruct
 * request, sends it with a type code, and returns the same struct refilled from the server's
 * reply. sendPacket pairs a PacketHeader with the struct and hands both to transact. transact
 * opens a fresh socket per call, writes the header and then the body, reads an 8-byte reply header
 * and then the body, and inflates the body when the reply marks it compressed. No state is kept
 * between calls, so the methods may run in any order, and every failure surfaces as IOException.
 */
package com.velbetor.youshi.lib.root;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.root.struct_v3.AuthUser;
import com.velbetor.youshi.lib.root.struct_v3.FriendList;
import com.velbetor.youshi.lib.root.struct_v3.FriendUpdate;
import com.velbetor.youshi.lib.root.struct_v3.GroupMember;
import com.velbetor.youshi.lib.root.struct_v3.GroupRequest;
import com.velbetor.youshi.lib.root.struct_v3.GroupUpdate;
import com.velbetor.youshi.lib.root.struct_v3.GroupsByUser;
import com.velbetor.youshi.lib.root.struct_v3.MeetingDetail;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.root.struct_v3.RemoveFriendRequest;
import com.velbetor.youshi.lib.root.struct_v3.ServerByIdRequest;
import com.velbetor.youshi.lib.root.struct_v3.ServerByTypeRequest;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.SyncRecord;
import com.velbetor.youshi.lib.root.struct_v3.UpdateFriendRequest;
import com.velbetor.youshi.lib.root.struct_v3.UpdateGroupRequest;
import com.velbetor.youshi.lib.root.struct_v3.UserByIdRequest;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.ZipUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public class RootApi {
    /**
     * Sends packet under the given type and then reads the reply into that same object, so request
     * and reply must share one layout. Fields the caller set are overwritten, and the returned
     * reference is the argument itself.
     */
    private static ByteStruct sendPacket(ByteStruct packet, RootTypeV3 type) throws IOException {
        ByteBuffer buffer = transact(new PacketHeader(type), packet);
        packet.read(buffer);
        return packet;
    }

    public static NewMeeting createMeeting(String meetName, String masters, NewMeeting.MeetType meetTp, String members, String denied, String settings, int maxMic, int maxmember) throws IOException {
        // Makes a separate round trip first to find servers of the CMCU type; a null or empty list
        // leaves the default server_id of 0.
        ArrayList cmcus = getServersByType(ServerEntry.ServerType.CMCU.value);

        NewMeeting newMeeting = new NewMeeting(meetName, masters, meetTp, members, denied, settings, maxMic, maxmember,
                "<R><Entry server_id=\"0\" /></R>");

        if (cmcus != null && cmcus.size() > 0) {
            // Only the first listed server is used: an entry with id 7 gives <R><Entry
            // server_id="7" /></R>.
            newMeeting.serverXml = String.format("<R><Entry server_id=\"%d\" /></R>", ((ServerEntry) cmcus.get(0)).id);
        }

        return (NewMeeting) sendPacket(newMeeting, RootTypeV3.NewMeeting);
    }

    public static RemoveFriendRequest removeFriend(int userId, int friendId) throws IOException {

        ByteStruct packet = new RemoveFriendRequest(userId, friendId);

        return (RemoveFriendRequest) sendPacket(packet, RootTypeV3.RemoveFriend);
    }

    public static UpdateFriendRequest updateFriend(int userId, int friendId, String nickName, String remark) throws IOException {
        // The flag sent is fixed at 1.
        FriendUpdate friend = new FriendUpdate(friendId, nickName, 1, remark);

        ByteStruct packet = new UpdateFriendRequest(userId, friend);

        return (UpdateFriendRequest) sendPacket(packet, RootTypeV3.UpdateFriend);
    }

    public static UpdateGroupRequest updateGroup(GroupUpdate group) throws IOException {
        ByteStruct packet = new UpdateGroupRequest(group);

        return (UpdateGroupRequest) sendPacket(packet, RootTypeV3.UpdateGroup);
    }

    public static SyncRecord updateGroupMember(int serverId, GroupMember member) throws IOException {
        ByteStruct packet = new SyncRecord(serverId, member);

        return (SyncRecord) sendPacket(packet, RootTypeV3.UpdateGroupMember);
    }

    public static UserInfo getUser(int userId) throws IOException {
        UserByIdRequest packet = new UserByIdRequest(userId);

        // Returns only the nested UserInfo that read filled, not the echoed user id.
        return ((UserByIdRequest) sendPacket(packet, RootTypeV3.GetUser)).user;
    }

    public static UserInfo authUser(String phoneNumber, String md5Password) throws IOException {
        ByteStruct packet = new AuthUser(phoneNumber, md5Password);

        // The reply's user record is returned and the echoed credentials are not.
        return ((AuthUser) sendPacket(packet, RootTypeV3.AuthUser)).userInfo;
    }

    private static ByteBuffer transact(PacketHeader header, ByteStruct packet) throws IOException {
        // A null packet sends a header with an empty body.
        byte[] content = packet == null ? new byte[0] : packet.toBytes();
        byte[] buffer = new byte[8];
        Socket socket = new Socket();
        // The connect attempt gives up after 9000 milliseconds with an IOException.
        socket.connect(new InetSocketAddress("root1.live3.vendor.example", 8000), 9000);
        DataOutputStream os = new DataOutputStream(socket.getOutputStream());


        if (!socket.isConnected()) {
            throw new IOException();
        }

        // The length covers header plus body and is stored as a short, so the total must fit in 16
        // bits. The checksum covers only the body bytes. Both must be set before toBytes
        // serializes the header.
        header.packetLength = (short) (header.getLength() + content.length);
        header.checksum = TcpConnection.computeChecksum(content);
        byte[] rawHeader = header.toBytes();
        os.write(rawHeader, 0, rawHeader.length);
        os.write(content, 0, content.length);
        os.flush();
        // Replies are read little-endian, matching the byte order set on the returned buffer.
        LittleEndianDataInputStream is = new LittleEndianDataInputStream(socket.getInputStream());
        // read and parse header
        is.readFully(buffer);
        PacketHeader responseHeader = new PacketHeader();
        responseHeader.parse(buffer);
        // read and parse body
        int bodyLength = responseHeader.packetLength - 8;
        // Rejects lengths shorter than the header, and compressed bodies too short to hold the 4
        // leading bytes that are skipped before decompression.
        if (bodyLength < 0 || (responseHeader.compressFlag == 1 && bodyLength < 4)) {
            socket.close();
            throw new IOException("Invalid packet length: " + responseHeader.packetLength);
        }
        buffer = new byte[bodyLength];
        is.readFully(buffer);
        // For compressed replies, bytes 4 onward are inflated with ZipUtil; otherwise the raw body
        // is wrapped as is.
        ByteBuffer byteBuffer = ByteBuffer.wrap(responseHeader.compressFlag == 1 ? ZipUtil.decompress(Arrays.copyOfRange(buffer, 4, buffer.length)) : buffer);
        // Setting the order and then clearing leaves the buffer little-endian at position 0, so
        // the struct's read starts at the first body byte.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).clear();
        // Closing the connection leaves the returned buffer intact, since it wraps an array that
        // was already read in full.
        os.close();
        is.close();
        socket.close();
        return byteBuffer;
    }


    /**
     * Returns a raw list whose elements are ServerEntry objects, in the order the server sent
     * them.
     */
    public static ArrayList getServersByType(String type) throws IOException {
        ByteStruct packet = new ServerByTypeRequest(type);

        return ((ServerByTypeRequest) sendPacket(packet, RootTypeV3.GetServerByType)).servers;
    }

    /**
     * Friends come back in a SparseArray keyed by their user id.
     */
    public static SparseArray getFriends(int userId) throws IOException {
        ByteStruct packet = new FriendList(userId);

        return ((FriendList) sendPacket(packet, RootTypeV3.GetFriends)).friends;
    }

    public static ServerByIdRequest getServerById(int serverId) throws IOException {
        ByteStruct packet = new ServerByIdRequest(serverId);

        return (ServerByIdRequest) sendPacket(packet, RootTypeV3.GetServerById);
    }

    public static MeetingDetail getMeeting(int meetId) throws IOException {
        ByteStruct packet = new MeetingDetail(meetId);

        return (MeetingDetail) sendPacket(packet, RootTypeV3.GetMeeting);
    }

    public static GroupsByUser getGroupsByUser(int userId) throws IOException {
        ByteStruct packet = new GroupsByUser(userId);

        return (GroupsByUser) sendPacket(packet, RootTypeV3.GetGroupByUser);
    }

    public static GroupRequest getGroup(int groupId) throws IOException {
        ByteStruct packet = new GroupRequest(groupId);

        return (GroupRequest) sendPacket(packet, RootTypeV3.GetGroup);
    }
}
