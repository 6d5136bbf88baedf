/*
 * One friend record in the binary protocol, decoded back to back inside FriendList. write and read
 * walk the same field order, and getLength must agree with that order so the sender can size its
 * buffer.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class FriendInfo extends ByteStruct {
    public int userId;
    public String nickName;
    public int flag;
    public int role;
    public int symbol;
    public int mirror;
    public String catName;
    public String email;
    public String emailAddress;
    public String mobile;
    public String innerId;
    public String fullName;
    public String realName;
    public String personMessage;
    public String moreInfo;
    public long registerTime;
    public long loginTime;

    @Override
    public int getLength() {
        // 36 covers the fixed-width fields: five 4-byte ints (userId, flag, role, symbol, mirror)
        // plus two 8-byte longs, 20 + 16. The nine strings add their own encoded lengths.
        return stringLength(nickName) + 36 + stringLength(catName) + stringLength(email) + stringLength(emailAddress) + stringLength(mobile) + stringLength(innerId)
                + stringLength(fullName) + stringLength(realName) + stringLength(personMessage) + stringLength(moreInfo);
    }

    @Override
    public void write(ByteBuffer buf) {
        // This order is the wire layout: userId, nickname, four ints, nine strings, then the two
        // timestamps. read must follow the same sequence, so adding a field means changing all
        // three methods.
        buf.putInt(userId);
        writeString(buf, nickName);
        buf.putInt(flag);
        buf.putInt(role);
        buf.putInt(symbol);
        buf.putInt(mirror);
        writeString(buf, catName);
        writeString(buf, email);
        writeString(buf, emailAddress);
        writeString(buf, mobile);
        writeString(buf, innerId);
        writeString(buf, fullName);
        writeString(buf, realName);
        writeString(buf, personMessage);
        writeString(buf, moreInfo);
        // registerTime and loginTime are raw longs; no unit conversion happens here.
        buf.putLong(registerTime);
        buf.putLong(loginTime);
    }

    @Override
    public void read(ByteBuffer buf) {
        // Decoding consumes exactly the bytes write would produce and leaves buf positioned at the
        // next record, which lets a list reader parse records back to back.
        userId = buf.getInt();
        nickName = readString(buf);
        flag = buf.getInt();
        role = buf.getInt();
        symbol = buf.getInt();
        mirror = buf.getInt();
        catName = readString(buf);
        email = readString(buf);
        emailAddress = readString(buf);
        mobile = readString(buf);
        innerId = readString(buf);
        fullName = readString(buf);
        realName = readString(buf);
        personMessage = readString(buf);
        moreInfo = readString(buf);
        registerTime = buf.getLong();
        loginTime = buf.getLong();
    }

    @Override
    public String toString() {
        return "FriendInfo{"
                + "userId=" + userId
                + ", nickName='" + nickName + '\''
                + ", flag=" + flag
                + ", role=" + role
                + ", symbol=" + symbol
                + ", mirror=" + mirror
                + ", catName='" + catName + '\''
                + ", email='" + email + '\''
                + ", emailAddress='" + emailAddress + '\''
                + ", mobile='" + mobile + '\''
                + ", innerId='" + innerId + '\''
                + ", fullName='" + fullName + '\''
                + ", realName='" + realName + '\''
                + ", personMessage='" + personMessage + '\''
                + ", moreInfo='" + moreInfo + '\''
                + ", registerTime=" + registerTime
                + ", loginTime=" + loginTime
                + '}';
    }
}
