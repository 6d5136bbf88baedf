/*
 * A user status packed as one 2-byte short; the buffer constructor reads it at once, moving the
 * buffer two bytes forward.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;

public class UserStatusStruct extends ByteStruct {
    public UserStatus status;

    public UserStatusStruct(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int size() {
        return 2;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort(status.value);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // The short is mapped through UserStatus.fromValue, and write puts back status.value.
        status = UserStatus.fromValue(buffer.getShort());
    }
}
