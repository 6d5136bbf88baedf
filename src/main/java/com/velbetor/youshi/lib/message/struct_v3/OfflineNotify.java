/*
 * Offline notification body holding per-sender counts and a batch of Message2 records. The wire
 * form is two count-prefixed sequences, MessageCount entries first and messages second. encode,
 * decode and encodedLength all walk them in that order. The only constructor decodes from a
 * buffer, so instances come from received data.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OfflineNotify extends ByteStruct {
    public ArrayList<MessageCount> messageCounts = new ArrayList<MessageCount>();
    public ArrayList<Message2> messages = new ArrayList<Message2>();

    public OfflineNotify(ByteBuffer buffer) {
        decode(buffer);
    }

    @Override
    public int encodedLength() {
        // With one count entry and no messages this is 4 + 4 + 8 = 16 bytes.
        int length = 4 + 4; // messageCounts.size() + messages.size()
        for (int i = 0; i < messageCounts.size(); i++) {
            length += messageCounts.get(i).encodedLength();
        }
        for (int i = 0; i < messages.size(); i++) {
            length += messages.get(i).encodedLength();
        }
        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(messageCounts.size());
        for (int i = 0; i < messageCounts.size(); i++) {
            messageCounts.get(i).encode(buffer);
        }
        buffer.putInt(messages.size());
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).encode(buffer);
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            MessageCount messageCount = new MessageCount();
            messageCount.decode(buffer);
            messageCounts.add(messageCount);
        }

        // The second count is read only after every MessageCount has been consumed, since both
        // sequences share the one buffer position.
        size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            Message2 message = new Message2();
            message.decode(buffer);
            messages.add(message);
        }
    }

    @Override
    public String toString() {
        return "OfflineNotify{" +
                "messageCounts=" + messageCounts +
                ", messages=" + messages +
                '}';
    }
}
