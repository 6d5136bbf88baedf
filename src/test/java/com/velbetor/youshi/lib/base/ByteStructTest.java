/*
 * Round-trips three struct styles through their byte form. Each test serializes one struct with
 * toBytes, reads a new instance from the same bytes through a little-endian buffer, and compares
 * the fields. The AuthUser case also checks that the reported length matches the bytes actually
 * written, nested struct included.
 */
package com.velbetor.youshi.lib.base;

import static org.junit.Assert.assertEquals;

import com.velbetor.youshi.lib.message.struct_v3.IntPairStruct;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.root.struct_v3.AuthUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class ByteStructTest {

    /**
     * Every read goes through little-endian order, which must match the order toBytes writes in,
     * or multi-byte fields come back scrambled.
     */
    private static ByteBuffer wrap(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** getLength/write/read around a nested encodedSize/writeTo/readFrom struct. */
    @Test
    public void rootRequestWithNestedUserInfoRoundTrips() {
        AuthUser sent = new AuthUser("13800000000", "5f933566e6a228758725650790720349");
        sent.userInfo.userId = 42;
        sent.userInfo.fullName = "张三";
        sent.userInfo.loginTime = 1700000000L;
        byte[] bytes = sent.toBytes();

        // The constructor arguments are null because read overwrites username before it is
        // compared.
        AuthUser received = new AuthUser(null, null);
        received.read(wrap(bytes));

        // getLength must count every byte toBytes produced, including the nested userInfo and the
        // multi-byte UTF-8 name.
        assertEquals(bytes.length, sent.getLength());
        assertEquals("13800000000", received.username);
        assertEquals(42, received.userInfo.userId);
        assertEquals("张三", received.userInfo.fullName);
        // email is never set on the sender, yet it reads back as the empty string rather than
        // null.
        assertEquals("", received.userInfo.email);
        assertEquals(1700000000L, received.userInfo.loginTime);
    }

    /** encodedLength/encode/decode, entered through toBytes and decode. */
    @Test
    public void chatMessageRoundTrips() {
        Message2 sent = new Message2(7, 9, MessageType.chat, "guid-1", 1700000000L, "<text>hi</text>", "");
        Message2 received = new Message2();
        received.decode(wrap(sent.toBytes()));

        assertEquals(7, received.fromId);
        assertEquals(9, received.toId);
        assertEquals(MessageType.chat, received.messageType);
        assertEquals("guid-1", received.guid);
        assertEquals("<text>hi</text>", received.content);
    }

    /** size/write/read. */
    @Test
    public void intPairRoundTrips() {
        IntPairStruct received = new IntPairStruct(0, 0);
        // A negative second value checks that the sign survives the write and read.
        received.read(wrap(new IntPairStruct(3, -1).toBytes()));

        assertEquals(3, received.first);
        assertEquals(-1, received.second);
    }
}
