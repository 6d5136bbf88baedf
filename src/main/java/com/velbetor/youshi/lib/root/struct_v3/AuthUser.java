/*
 * Request and reply struct for phone-number login: the two credential strings and an embedded
 * UserInfo are serialized in that order, and read fills userInfo from the server's answer.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class AuthUser extends ByteStruct {
    public String username;
    public String password;
    public UserInfo userInfo = new UserInfo();

    public AuthUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public int getLength() {
        // The fresh UserInfo still counts toward the length and is written, so the request carries
        // a default user record after the two strings.
        return stringLength(username) + stringLength(password) + userInfo.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        writeString(buf, username);
        writeString(buf, password);
        userInfo.write(buf);
    }

    @Override
    public void read(ByteBuffer buf) {
        username = readString(buf);
        password = readString(buf);
        userInfo.read(buf);
    }
}
