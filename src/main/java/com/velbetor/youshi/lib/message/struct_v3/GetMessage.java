/*
 * Binary request or response body carrying a user id, a message count and a list of Message2
 * records. encode writes the two ints, then the list size, then each message in order. decode
 * reads the same layout back, and encodedLength sums the same pieces so a buffer can be sized
 * before encoding.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GetMessage extends ByteStruct {

    public int userId;  // 用户id
    public int messageCount;
    /**
     * decode appends each decoded message here; messageCount is written on its own and is not tied
     * to this list's size.
     */
    public ArrayList<Message2> messages = new ArrayList<Message2>();

    public GetMessage(int userId, int messageCount) {
        this.userId = userId;
        this.messageCount = messageCount;
    }

    public GetMessage(ByteBuffer buffer) {
        decode(buffer);
    }

    @Override
    public int encodedLength() {
        // An empty list gives 12 bytes, and each message adds its own encodedLength.
        int length = 4 + 4 + 4; // userId + messageCount + messages.size()
        for (int i = 0; i < messages.size(); i++) {
            length += messages.get(i).encodedLength();
        }
        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(userId);
        buffer.putInt(messageCount);

        buffer.putInt(messages.size());
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).encode(buffer);
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        userId = buffer.getInt();
        messageCount = buffer.getInt();

        int length = buffer.getInt();
        for (int i = 0; i < length; i++) {
            Message2 message = new Message2();
            message.decode(buffer);

            messages.add(message);
        }
    }

    @Override
    public String toString() {
        return "GetMessage{" +
                "userId=" + userId +
                ", messageCount=" + messageCount +
                ", messages=" + messages +
                '}';
    }
}
