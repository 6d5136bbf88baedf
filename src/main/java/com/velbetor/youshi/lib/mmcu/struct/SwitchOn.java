/*
 * Wire struct for turning a function on or off for a user: write puts userId, funcId, funName and
 * a one-byte flag, while read starts at funcId.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class SwitchOn extends ByteStruct {

    public int userId;
    public int funcId;
    public String funName;
    public boolean switchOn;

    @Override
    public int getLength() {
        // 9 is two 4-byte ints plus the flag byte; funName adds its stringLength.
        return 9 + stringLength(funName);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(userId);
        buffer.putInt(funcId);
        writeString(buffer, funName);
        buffer.put(switchOn ? (byte) 0x01 : (byte) 0x00);
    }

    @Override
    public void read(ByteBuffer buffer) {
        funcId = buffer.getInt();
        funName = readString(buffer);
        // Only a byte of 1 reads as true.
        switchOn = buffer.get() == 1;
    }

    @Override
    public String toString() {
        return "SwitchOn{" +
                "userId=" + userId +
                ", funcId=" + funcId +
                ", funName='" + funName + '\'' +
                ", switchOn=" + switchOn +
                '}';
    }
}
