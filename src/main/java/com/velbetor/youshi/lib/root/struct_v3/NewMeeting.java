/*
 * Wire struct for the meeting creation request and reply: the constructor fills the request
 * fields, write emits them in order, and read overwrites every field, meetingId included, from the
 * reply.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

/**
 * Creates a meeting. Request and reply share the layout: int meetingId (0 on request), str name,
 * masters, short meetType, str members, denied, settings, int maxMic, maxMember, str serverXml.
 */
public class NewMeeting extends ByteStruct {
    /**
     * The constructor leaves this at 0; read sets it from the reply.
     */
    public int meetingId;
    public String name;
    public String masters;
    public MeetType meetType;
    public String members;
    public String denied;
    public String settings;
    public int maxMic;
    public int maxMember;
    public String serverXml;

    public NewMeeting(String name, String masters, MeetType meetType, String members, String denied,
                      String settings, int maxMic, int maxMember, String serverXml) {
        this.name = name;
        this.masters = masters;
        this.meetType = meetType;
        this.members = members;
        this.denied = denied;
        this.settings = settings;
        this.maxMic = maxMic;
        this.maxMember = maxMember;
        this.serverXml = serverXml;
    }

    @Override
    public int getLength() {
        // Fixed parts: 4 for meetingId, 2 for the meetType short and 8 for maxMic and maxMember;
        // the six strings add their encoded sizes.
        return 4 + stringLength(name) + stringLength(masters) + 2 + stringLength(members)
                + stringLength(denied) + stringLength(settings) + 8 + stringLength(serverXml);
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(meetingId);
        writeString(buf, name);
        writeString(buf, masters);
        // meetType must be set before write; a null value throws NullPointerException here.
        buf.putShort(meetType.value);
        writeString(buf, members);
        writeString(buf, denied);
        writeString(buf, settings);
        buf.putInt(maxMic);
        buf.putInt(maxMember);
        writeString(buf, serverXml);
    }

    /**
     * There is no empty constructor, so read runs on an instance already built with request values
     * and replaces them.
     */
    @Override
    public void read(ByteBuffer buf) {
        meetingId = buf.getInt();
        name = readString(buf);
        masters = readString(buf);
        // Read as a signed short; 0 gives PRIVATE, and anything else, such as 1 or 9, gives CLASS.
        meetType = MeetType.fromValue(buf.getShort());
        members = readString(buf);
        denied = readString(buf);
        settings = readString(buf);
        maxMic = buf.getInt();
        maxMember = buf.getInt();
        serverXml = readString(buf);
    }

    public enum MeetType {
        PRIVATE(0), CLASS(1);

        public final short value;

        MeetType(int value) {
            this.value = (short) value;
        }

        /** CLASS for an unknown value. */
        public static MeetType fromValue(short value) {
            return value == PRIVATE.value ? PRIVATE : CLASS;
        }
    }
}
