/*
 * Meeting lookup keyed by meetId: the request sends the id with blank fields, and the reply
 * refills the same object with the meeting's number, name, type, participant strings, limits and
 * settings.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class MeetingDetail extends ByteStruct {
    /**
     * maxMic starts at 10 on new instances, so a request carries 10 unless it is changed; read
     * replaces it with the server's value.
     */
    private static int defaultMaxMic = 10;
    public int meetId;

    public int result;
    public String meetNo;
    public String meetName;
    public NewMeeting.MeetType meetType;
    public String masters;
    public String members;
    public String denied;
    public int maxMic = defaultMaxMic;
    public int maxMember;
    public String settings;

    public MeetingDetail(int meetId) {
        this.meetId = meetId;
    }

    @Override
    public int getLength() {
        // 18 covers meetId, result, maxMic and maxMember as four 4-byte ints plus the 2-byte meet
        // type; the six strings add their encoded lengths.
        return 18 + stringLength(meetNo) + stringLength(meetName) + stringLength(masters) + stringLength(members) + stringLength(denied) + stringLength(settings);
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(meetId);
        buf.putInt(result);
        writeString(buf, meetNo);
        writeString(buf, meetName);
        // A null type goes out as 0; otherwise the enum's short value is sent.
        buf.putShort(meetType == null ? (short) 0 : meetType.value);
        writeString(buf, masters);
        writeString(buf, members);
        writeString(buf, denied);
        buf.putInt(maxMic);
        buf.putInt(maxMember);
        writeString(buf, settings);
    }

    @Override
    public void read(ByteBuffer buf) {
        meetId = buf.getInt();
        result = buf.getInt();
        meetNo = readString(buf);
        meetName = readString(buf);
        // The short is mapped back through NewMeeting.MeetType.fromValue, so an unknown code
        // yields whatever that lookup returns.
        meetType = NewMeeting.MeetType.fromValue(buf.getShort());
        masters = readString(buf);
        members = readString(buf);
        denied = readString(buf);
        maxMic = buf.getInt();
        maxMember = buf.getInt();
        settings = readString(buf);
    }

    @Override
    public String toString() {
        return "GetMeeting{" +
                "MeetId=" + meetId +
                ", Result=" + result +
                ", MeetNo='" + meetNo + '\'' +
                ", MeetName='" + meetName + '\'' +
                ", MeetTp=" + meetType +
                ", Masters='" + masters + '\'' +
                ", Members='" + members + '\'' +
                ", Denied='" + denied + '\'' +
                ", MaxMic=" + maxMic +
                ", MaxMember=" + maxMember +
                ", Settings='" + settings + '\'' +
                '}';
    }


}
