/*
 * Tests TcpConnection against a real loopback ServerSocket acting as the peer. A frame is a
 * 12-byte tag, a 24-byte MessageEnvelope header and then the body. The tag starts with the short
 * 1, then a short, then an int giving header plus body length. Recorder subclasses the connection
 * and turns each callback from its reader thread into a queue entry, which the tests poll with a
 * five-second limit. JUnit builds a new instance for each test, so each test gets its own server
 * socket. The @After method resets the connection before closing that socket.
 */
package com.velbetor.youshi.lib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.IntPairStruct;
import com.quanelia.zenolib.util.ZipUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpConnectionTest {

    /** What the connection's reader thread delivered. */
    static class Recorder extends TcpConnection {
        /**
         * Bounded to ten entries. ArrayBlockingQueue.add throws on a full queue, so a flood of
         * callbacks fails on the reader thread instead of growing without limit.
         */
        final BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);

        Recorder() {
            super(new MessageEnvelope());
        }

        @Override
        public void onPacket(Packet packet, ByteBuffer buffer) {
            // Copies only what is left in the buffer, which is the body after the header, so a
            // test can compare it byte for byte with what was sent.
            byte[] body = new byte[buffer.remaining()];
            buffer.get(body);
            // The cast holds because the connection was built around a MessageEnvelope, which is
            // what arrives here as the packet.
            MessageEnvelope envelope = (MessageEnvelope) packet;
            // Entries are laid out as type, senderId, target and body, which is the order the
            // tests index with event[0] to event[3].
            events.add(new Object[]{envelope.type, envelope.senderId, envelope.target, body});
        }

        @Override
        public void onControlMessage() {
            events.add("control");
        }

        @Override
        public void onConnectionLost() {
            events.add("lost");
        }
    }

    private final ServerSocket server;
    private final Recorder connection = new Recorder();

    public TcpConnectionTest() throws Exception {
        // Port 0 lets the system pick a free port, the backlog is 1, and the socket listens on
        // loopback only.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void close() throws Exception {
        connection.resetConnection();
        server.close();
    }

    private Socket connect() throws Exception {
        // connect returning true is the precondition. accept then pairs it with the server-side
        // socket the test speaks through.
        assertTrue(connection.connect("127.0.0.1", server.getLocalPort()));
        Socket peer = server.accept();
        // The five-second read timeout makes a missing frame fail the test instead of hanging it.
        peer.setSoTimeout(5000);
        return peer;
    }

    /**
     * Loops because a single read may return fewer bytes than asked for.
     */
    private static byte[] readExactly(InputStream in, int n) throws Exception {
        byte[] bytes = new byte[n];
        int off = 0;
        while (off < n) {
            off += in.read(bytes, off, n - off);
        }
        return bytes;
    }

    @Test
    public void sentFrameComesBackWhole() throws Exception {
        Socket peer = connect();
        byte[] body = new IntPairStruct(5, 6).toBytes();
        // Sender 0x20000007 and target 9 are distinct values, so a swapped field would show in the
        // echoed event.
        assertTrue(connection.send(new MessageEnvelope(Type.Send_Message, 0x20000007L, 9L), new IntPairStruct(5, 6)));

        // The peer reads the frame (tag, 24-byte header, body) and sends it back unchanged.
        byte[] frame = readExactly(peer.getInputStream(), 12 + 24 + body.length);
        ByteBuffer tag = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, tag.getShort());
        // The tag's second short is skipped and not checked.
        tag.getShort();
        // The tag's length counts the 24-byte header plus the body, but not the 12-byte tag
        // itself.
        assertEquals(24 + body.length, tag.getInt());
        // The exact bytes go back, so what the connection decodes is exactly what it framed
        // itself.
        peer.getOutputStream().write(frame);

        Object[] event = (Object[]) connection.events.poll(5, TimeUnit.SECONDS);
        // envelope.type holds the numeric value, so it is compared with Type.Send_Message.value
        // rather than the enum.
        assertEquals(Type.Send_Message.value, event[0]);
        assertEquals(0x20000007L, event[1]);
        assertEquals(9L, event[2]);
        assertArrayEquals(body, (byte[]) event[3]);
    }

    @Test
    public void compressedBodyArrivesInflated() throws Exception {
        Socket peer = connect();
        // The repeated words give the compressor something to shrink.
        byte[] body = "a body long enough to be worth compressing, compressing, compressing".getBytes("UTF-8");
        byte[] zipped = ZipUtil.compress(body);
        MessageEnvelope header = new MessageEnvelope(Type.Get_Message, 1L, 2L);
        // compressFlag 1 marks the body as compressed. totalLength covers the header, a 4-byte
        // length prefix and the zipped bytes, cast to fit a short.
        header.compressFlag = 1;
        header.totalLength = (short) (24 + 4 + zipped.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        TagHead tag = new TagHead();
        tag.setLength(24 + 4 + zipped.length);
        frame.write(tag.toBytes());
        frame.write(header.toBytes());
        // The compressed part is preceded by the uncompressed length as a little-endian int,
        // written after the header and before the zipped bytes.
        frame.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(body.length).array());
        frame.write(zipped);
        peer.getOutputStream().write(frame.toByteArray());

        Object[] event = (Object[]) connection.events.poll(5, TimeUnit.SECONDS);
        assertEquals(Type.Get_Message.value, event[0]);
        // The recorded body must equal the original text, so the connection has inflated it before
        // calling onPacket.
        assertArrayEquals(body, (byte[]) event[3]);
    }

    /** Connected again while the old reader still holds the closed stream: the new connection stays up. */
    @Test
    public void aConnectionMadeAgainIsNotDroppedByTheOldReader() throws Exception {
        // This callback runs on the old connection's reader thread. It resets the connection and
        // connects again from there, then records the event.
        Recorder again = new Recorder() {
            @Override
            public void onControlMessage() {
                // On the reader thread, before it reads on from the socket it just closed.
                resetConnection();
                assertTrue(connect("127.0.0.1", server.getLocalPort()));
                super.onControlMessage();
            }
        };
        // The first connection. The server's first accept below is its peer.
        assertTrue(again.connect("127.0.0.1", server.getLocalPort()));
        TagHead control = new TagHead();
        // A tag of type 4 is taken as a control message, as the polled "control" entry confirms. A
        // bare tag is sent with nothing after it.
        control.type = 4;
        server.accept().getOutputStream().write(control.toBytes());
        assertEquals("control", again.events.poll(5, TimeUnit.SECONDS));

        // The second accept is the connection made inside the callback. A control event arriving
        // here proves the old reader did not tear it down. This control message makes the callback
        // reconnect once more, which resetConnection then closes.
        server.accept().getOutputStream().write(control.toBytes());
        assertEquals("control", again.events.poll(5, TimeUnit.SECONDS));
        again.resetConnection();
    }

    @Test
    public void frameLongerThanTheLimitDropsTheConnection() throws Exception {
        Socket peer = connect();
        TagHead tag = new TagHead();
        // 0x10000 is 65536. Only the tag is sent, so the connection must drop the frame on its
        // announced length alone, without waiting for the body.
        tag.setLength(0x10000);
        OutputStream out = peer.getOutputStream();
        out.write(tag.toBytes());

        assertEquals("lost", connection.events.poll(5, TimeUnit.SECONDS));
        // Reading -1 shows the connection closed its end of the socket, not just reported the
        // loss.
        assertEquals(-1, peer.getInputStream().read());
    }
}
