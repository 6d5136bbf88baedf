/*
 * Wraps one Message2 and hands length, write and read straight to it, adding no bytes of its own.
 */
package com.velbetor.youshi.lib.group.protocol;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class MessageHolder extends ByteStruct {

    public Message2 message = new Message2();

    // constructors

    public MessageHolder(Message2 message){
        this.message = message;
    }

    public MessageHolder(ByteBuffer buffer) {
        // The field initializer has already made a new Message2, so read fills that one.
        read(buffer);
    }

    // methods

    @Override
    public int getLength() {
        return message.getLength();
    }

    @Override
    public void write(ByteBuffer buffer) {
        message.write(buffer);
    }

    @Override
    public void read(ByteBuffer buffer) {
        message.read(buffer);
    }
}
