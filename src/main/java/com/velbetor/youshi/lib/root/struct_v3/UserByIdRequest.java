/*
 * Fetches one user by id; the reply refills the id and the embedded UserInfo, which getUser
 * returns.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class UserByIdRequest extends ByteStruct {
    public int userId;
    public UserInfo user = new UserInfo();

    public UserByIdRequest(int userId) {
        this.userId = userId;
    }

    @Override
    public int getLength() {
        // 4 is the userId int, and the UserInfo that follows supplies the rest.
        return 4 + user.getLength();
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        user.write(buf);
    }

    @Override
    public void read(ByteBuffer buf) {
        userId = buf.getInt();
        user.read(buf);
    }

}
