/*
 * Encodes one chat message (sender id, type, guid, message id, time, content and extend) to and
 * from a ByteBuffer. write and read walk the fields in the same order, mixing fixed ints and a
 * long with strings sized by stringLength. getLength adds 20 fixed bytes to the lengths of the
 * three strings.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.BufferCodec;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

import java.nio.ByteBuffer;

// the message fields are declared in BufferCodec
public class Message2 extends BufferCodec {

    // constructors

    public Message2() {
    }

    public Message2(int fromId, MessageType messageType, String guid, int messageId, long messageTime,
                    String content, String extend) {
        this.fromId = fromId;
        this.messageType = messageType;
        this.guid = guid;
        this.messageId = messageId;
        this.messageTime = messageTime;
        this.content = content;
        this.extend = extend;
    }

    // methods

    @Override
    public int getLength() {
        // 20 = fromId 4 + type ordinal 4 + messageId 4 + messageTime 8.
        int len = 20;
        len += stringLength(guid);
        len += stringLength(content);
        len += stringLength(extend);
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromId);
        // The type travels as its enum ordinal, which follows the declaration order in
        // MessageType, so reordering that enum changes the numbers on the wire.
        buffer.putInt(messageType.ordinal());
        // The guid sits between the type and messageId, so read must take it at that same point.
        writeString(buffer, guid);
        buffer.putInt(messageId);
        buffer.putLong(messageTime);
        writeString(buffer, content);
        writeString(buffer, extend);
    }

    @Override
    public void read(ByteBuffer buffer) {
        fromId = buffer.getInt();
        messageType = MessageType.fromOrdinal(buffer.getInt());
        guid = readString(buffer);
        messageId = buffer.getInt();
        messageTime = buffer.getLong();
        content = readString(buffer);
        extend = readString(buffer);
    }

    // override Object methods

    @Override
    public String toString() {
        return "Message{" +
                "fromId=" + fromId +
                ", messageType=" + messageType +
                ", guid='" + guid + '\'' +
                ", messageId=" + messageId +
                ", messageTime=" + messageTime +
                ", message='" + content + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
