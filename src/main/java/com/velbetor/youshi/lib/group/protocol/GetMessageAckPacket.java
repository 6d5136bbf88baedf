/*
 * Holds a list of Message2 records and frames them as a 4-byte count followed by each message's
 * own encoding, in list order. getLength adds each message's getLength to the 4 bytes of the
 * count, so it matches what write emits.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GetMessageAckPacket extends ByteStruct {

    public ArrayList<Message2> messages = new ArrayList<Message2>();

    // constructors

    public GetMessageAckPacket() {
    }

    public GetMessageAckPacket(ByteBuffer buffer) {
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        int len = 4;
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);
            len += message.getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(messages.size());
        for (int i = 0; i < messages.size(); i++) {
            Message2 message = messages.get(i);
            message.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Clearing first lets one instance be read again without keeping messages from an earlier
        // read. A count of zero or less leaves the list empty.
        messages.clear();
        int len = buffer.getInt();
        for (int i = 0; i < len; i++) {
            Message2 message = new Message2();
            message.read(buffer);
            messages.add(message);
        }
    }

    // override Object methods

    @Override
    public String toString() {
        return "GetMessageAck{" +
                "messages=" + messages +
                '}';
    }
}
