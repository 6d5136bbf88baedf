/*
 * Carries one int, the friend's id, as a 4-byte struct; encodedLength must match what encode
 * writes, and decode reads the same int back in the same place.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

/** Asks the message server to link the sender with a new friend: int goalId. */
public class AddLinkerRequest extends ByteStruct {
    public int goalId;

    public AddLinkerRequest(int goalId) {
        this.goalId = goalId;
    }

    @Override
    public int encodedLength() {
        return 4;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        buffer.putInt(goalId);
    }

    @Override
    public void decode(ByteBuffer buffer) {
        goalId = buffer.getInt();
    }
}
