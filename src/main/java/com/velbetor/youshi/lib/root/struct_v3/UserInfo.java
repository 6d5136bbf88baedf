/*
 * Serializes a user profile as a flat byte record: ints and longs go straight through ByteBuffer,
 * and strings go through ByteStruct's stringSize, writeString and readString helpers. encodedSize,
 * writeTo and readFrom list the same sixteen fields in the same order, so adding or moving a field
 * means changing all three together. toString prints every field.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class UserInfo extends ByteStruct {
    public int userId;
    public String email;
    public String emailAddress;
    public String mobile;
    public String innerId;
    public String fullName;
    public String realName;
    public String personMessage;
    public int meetId;
    public String moreInfo;
    public int role;
    public int flag;
    public long registerTime;
    public long loginTime;
    public long friendVersion;
    public long groupVersion;

    /**
     * Must equal the bytes writeTo produces. The 48 fixed bytes break down as 4 each for userId,
     * meetId, role and flag (16) plus 8 for each of the four longs (32), and the eight string
     * terms are added on top.
     */
    @Override
    public int encodedSize() {
        // fixed-width fields take 48 bytes; each string reports its own encoded size
        return 4 + stringSize(this.email) + stringSize(this.emailAddress) + stringSize(this.mobile) + stringSize(this.innerId) + stringSize(this.fullName) + stringSize(this.realName) + stringSize(this.personMessage) + 4 + stringSize(this.moreInfo) + 4 + 4 + 8 + 8 + 8 + 8;
    }

    @Override
    public void writeTo(ByteBuffer bbuf) {
        bbuf.putInt(this.userId);
        writeString(bbuf, this.email);
        writeString(bbuf, this.emailAddress);
        writeString(bbuf, this.mobile);
        writeString(bbuf, this.innerId);
        writeString(bbuf, this.fullName);
        writeString(bbuf, this.realName);
        writeString(bbuf, this.personMessage);
        // meetId sits between personMessage and moreInfo, not with the other ints at the end, and
        // readFrom expects it in that same place.
        bbuf.putInt(this.meetId);
        writeString(bbuf, this.moreInfo);
        bbuf.putInt(this.role);
        bbuf.putInt(this.flag);
        bbuf.putLong(this.registerTime);
        bbuf.putLong(this.loginTime);
        bbuf.putLong(this.friendVersion);
        bbuf.putLong(this.groupVersion);
    }

    @Override
    public void readFrom(ByteBuffer bbuf) {
        // Because string lengths vary, the offset of meetId and of every later field is only known
        // after the strings before it are decoded, so the fields must be read strictly in this
        // sequence.
        this.userId = bbuf.getInt();
        this.email = readString(bbuf);
        this.emailAddress = readString(bbuf);
        this.mobile = readString(bbuf);
        this.innerId = readString(bbuf);
        this.fullName = readString(bbuf);
        this.realName = readString(bbuf);
        this.personMessage = readString(bbuf);
        this.meetId = bbuf.getInt();
        this.moreInfo = readString(bbuf);
        this.role = bbuf.getInt();
        this.flag = bbuf.getInt();
        this.registerTime = bbuf.getLong();
        this.loginTime = bbuf.getLong();
        this.friendVersion = bbuf.getLong();
        this.groupVersion = bbuf.getLong();
    }

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order, with string values in single quotes.
        return "UserInfo{userId=" + this.userId + ", email='" + this.email + '\'' + ", emailAddress='" + this.emailAddress + '\'' + ", mobile='" + this.mobile + '\'' + ", innerId='" + this.innerId + '\'' + ", fullName='" + this.fullName + '\'' + ", realName='" + this.realName + '\'' + ", personMessage='" + this.personMessage + '\'' + ", meetId=" + this.meetId + ", moreInfo='" + this.moreInfo + '\'' + ", role=" + this.role + ", flag=" + this.flag + ", registerTime=" + this.registerTime + ", loginTime=" + this.loginTime + ", friendVersion=" + this.friendVersion + ", groupVersion=" + this.groupVersion + '}';
    }
}
