/*
 * Wire struct for one class member, filled by read or by the full constructor and sized by
 * getLength before write. Write and read must keep the same field order, with roomFlag between
 * name and email.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

/**
 * A class member: int id, int userType, int roomId, str name, int roomFlag, str email,
 * str serverAddress, str serverNet.
 */
public class MeetMember extends ByteStruct {
    public int id;
    public UserType userType = UserType.MEMBER;
    public int roomId;
    public String name;
    public int roomFlag;
    public String email;
    public String serverAddress;
    public String serverNet;

    /**
     * Empty constructor for read; until then the fields keep their defaults, with userType MEMBER.
     */
    public MeetMember() {
    }

    public MeetMember(int id, UserType userType, int roomId, String name, int roomFlag,
                      String email, String serverAddress, String serverNet) {
        this.id = id;
        this.userType = userType;
        this.roomId = roomId;
        this.name = name;
        this.roomFlag = roomFlag;
        this.email = email;
        this.serverAddress = serverAddress;
        this.serverNet = serverNet;
    }

    @Override
    public int getLength() {
        // 16 covers the four ints id, userType, roomId and roomFlag; the four strings add their
        // encoded sizes.
        return 16 + stringLength(name) + stringLength(email) + stringLength(serverAddress) + stringLength(serverNet);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(id);
        // The ordinal goes on the wire, so MASTER is 0 and MEMBER is 1; reordering the constants
        // changes the encoding.
        buffer.putInt(userType.ordinal());
        buffer.putInt(roomId);
        writeString(buffer, name);
        buffer.putInt(roomFlag);
        writeString(buffer, email);
        writeString(buffer, serverAddress);
        writeString(buffer, serverNet);
    }

    @Override
    public void read(ByteBuffer buffer) {
        id = buffer.getInt();
        userType = UserType.fromValue(buffer.getInt());
        roomId = buffer.getInt();
        name = readString(buffer);
        roomFlag = buffer.getInt();
        email = readString(buffer);
        serverAddress = readString(buffer);
        serverNet = readString(buffer);
    }

    /** The class teacher (MASTER) or a learner (MEMBER); written as the ordinal. */
    public enum UserType {
        MASTER, MEMBER;

        public static UserType fromValue(int value) {
            // Only 0 gives MASTER; 1 and any unknown value, such as 5, give MEMBER.
            return value == MASTER.ordinal() ? MASTER : MEMBER;
        }
    }
}
