/*
 * Message between meeting members, encoded as the messageId string, from and to ids, the message
 * type's ordinal as an int, the message text and an 8-byte time, in that order for both read and
 * write.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

import java.nio.ByteBuffer;

public class MeetMessage extends ByteStruct {

    public String messageId;
    public int fromId;
    public int toId;
    public MessageType messageType;
    public String message;
    public long messageTime;

    public MeetMessage() {
    }

    public MeetMessage(int fromId, int toId, MessageType messageType, String message, long messageTime, String messageId) {
        this.fromId = fromId;
        this.toId = toId;
        this.messageType = messageType;
        this.message = message;
        this.messageTime = messageTime;
        this.messageId = messageId;
    }

    @Override
    public int getLength() {
        // 20 is three 4-byte ints plus the 8-byte time; the two strings add their stringLength.
        return 20 + stringLength(messageId) + stringLength(message);
    }

    @Override
    public void write(ByteBuffer buffer) {
        writeString(buffer, messageId);
        buffer.putInt(fromId);
        buffer.putInt(toId);
        // The type travels as its ordinal and is rebuilt with MessageType.fromOrdinal, so
        // reordering the enum's constants changes the wire values.
        buffer.putInt(messageType.ordinal());
        writeString(buffer, message);
        buffer.putLong(messageTime);
    }

    @Override
    public void read(ByteBuffer buffer) {
        messageId = readString(buffer);
        fromId = buffer.getInt();
        toId = buffer.getInt();
        messageType = MessageType.fromOrdinal(buffer.getInt());
        message = readString(buffer);
        messageTime = buffer.getLong();
    }

    @Override
    public String toString() {
        return "MeetMessage{" +
                "messageId='" + messageId + '\'' +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", messageType=" + messageType +
                ", message='" + message + '\'' +
                ", messageTime=" + messageTime +
                '}';
    }
}
