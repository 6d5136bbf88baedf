/*
 * Test peer that joins a class meeting on the local class server at port 8300 as a member, then
 * records every packet it gets. The constructor connects and sends a MEMBERJOINT for itself. Tests
 * then send typed bodies with send, count arrivals with count, or block on last for the newest
 * body of a type. Every read and write of received locks the list itself, so onPacket's additions
 * and the tests' reads do not interleave.
 */
package com.velbetor.only.youshi;

import static org.junit.Assert.assertTrue;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.mmcu.MmcuHeader;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Another member's device in a class (Bob's by default): the app's own connection class, speaking to the class server. */
public class ClassPeer extends TcpConnection {
    /** What came, as type and body. */
    public final List<Object[]> received = new ArrayList<>();
    public final int id;
    private final int meetId;

    public ClassPeer(int meetId) {
        this(meetId, 1002, "Bob");
    }

    public ClassPeer(int meetId, int userId, String name) {
        super(new MmcuHeader());
        // meetId and id are set before the join is sent, because send(MmcuType, ByteStruct) builds
        // its header from both.
        this.meetId = meetId;
        this.id = (int) BaseTcpService.convertUserId(userId);
        assertTrue(connect("127.0.0.1", 8300));
        send(MmcuType.MEMBERJOINT, new MeetMember(id, MeetMember.UserType.MEMBER, 1, name, 0, name.toLowerCase() + "@example.com", "", ""));
    }

    public void send(MmcuType type, ByteStruct body) {
        send(new MmcuHeader(type, id, meetId), body);
    }

    /** How many packets of the type came. */
    public int count(MmcuType type) {
        synchronized (received) {
            return (int) received.stream().filter(r -> r[0] == type).count();
        }
    }

    /** The body of the last packet of the type, once one came. */
    public ByteBuffer last(MmcuType type) throws InterruptedException {
        ByteBuffer[] found = new ByteBuffer[1];
        AppTestSupport.waitFor(() -> {
            synchronized (received) {
                for (Object[] r : received) {
                    if (r[0] == type) {
                        found[0] = (ByteBuffer) r[1];
                    }
                }
            }
            return found[0] != null;
        });
        // The loop keeps overwriting found[0], so the latest matching packet wins. A duplicate is
        // returned in little-endian order, so the caller's reads change neither the stored
        // buffer's position nor its byte order.
        return found[0].duplicate().order(java.nio.ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void onPacket(Packet packet, ByteBuffer buffer) {
        synchronized (received) {
            received.add(new Object[]{MmcuType.fromValue(packet.type), buffer});
        }
    }

    @Override
    public void onControlMessage() {
    }

    @Override
    public void onConnectionLost() {
    }
}
