/*
 * Single chat message record and its binary form, using fields and string helpers inherited from
 * BufferCodec. encode writes fromId, toId, the message type as an int, guid, messageTime, content
 * and extend. decode reads them in the same order, and encodedLength adds up the same sizes.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.BufferCodec;

import java.nio.ByteBuffer;

/**
 * 消息传输基本结构
 */
public class Message2 extends BufferCodec {

	public Message2(){}
	
    public Message2(int fromId, int toId, MessageType messageType,
                    String guid, long messageTime, String content, String extend) {
        this.fromId = fromId;
        this.toId = toId;
        this.messageType = messageType;
        this.guid = guid;
        this.messageTime = messageTime;
        this.content = content;
        this.extend = extend;
    }

    @Override
    public int encodedLength() {
        // The fixed fields take 4 + 4 + 4 + 8 = 20 bytes. Each string adds whatever stringLength
        // reports for it, which has to agree with what writeString writes.
        int length = 4 + 4 + 4; // fromId + toId + messageType
        length += stringLength(guid);
        length += 8;    // messageTime
        length += stringLength(content);
        length += stringLength(extend);
        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(fromId);
        buffer.putInt(toId);
        // The type goes on the wire as its enum ordinal, so reordering the MessageType constants
        // changes what stored or in-flight values mean. decode maps the int back with fromOrdinal.
        buffer.putInt(messageType.ordinal());
        writeString(buffer, guid);
        buffer.putLong(messageTime);
        writeString(buffer, content);
        writeString(buffer, extend);
    }

    @Override
    public void decode(ByteBuffer buffer) {
        fromId = buffer.getInt();
        toId = buffer.getInt();
        messageType = MessageType.fromOrdinal(buffer.getInt());
        guid = readString(buffer);
        messageTime = buffer.getLong();
        content = readString(buffer);
        extend = readString(buffer);
    }

    @Override
    public String toString() {
        return "Message{" +
                "fromId=" + fromId +
                ", toId=" + toId +
                ", messageType=" + messageType.name() +
                ", guid='" + guid + '\'' +
                ", messageTime=" + messageTime +
                ", message='" + content + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
