/*
 * User status record made of an account string, status as a short, a platform int, a last-active
 * long and a count-prefixed list of friend ids. encode and decode follow that order, and
 * encodedLength adds the same sizes.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UserStatusInfo extends ByteStruct {
    public String account;
    public UserStatus status;
    public int platform;
    public long lastActive;
    public ArrayList<Integer> friendIds = new ArrayList<Integer>();

    public UserStatusInfo() {
    }

    public UserStatusInfo(String account, UserStatus status, int platform,
                          long lastActive, ArrayList<Integer> friendIds) {
        this.account = account;
        this.status = status;
        this.platform = platform;
        this.lastActive = lastActive;
        // Keeps the caller's list itself rather than a copy.
        this.friendIds = friendIds;
    }

    @Override
    public int encodedLength() {
        // 2 + 4 + 8 + 4 covers status, platform, lastActive and the friend count, so with two
        // friends the total is stringLength(account) + 26.
        int length = stringLength(account) + 2 + 4 + 8 + 4;
        length += (4 * friendIds.size());
        return length;
    }

    @Override
    public void encode(ByteBuffer buffer) {
        writeString(buffer, account);
        // Status travels as its value field, and decode maps it back with UserStatus.fromValue.
        buffer.putShort(status.value);
        buffer.putInt(platform);
        buffer.putLong(lastActive);
        buffer.putInt(friendIds.size());
        for (int i = 0; i < friendIds.size(); i++) {
            buffer.putInt(friendIds.get(i));
        }
    }

    @Override
    public void decode(ByteBuffer buffer) {
        account = readString(buffer);
        status = UserStatus.fromValue(buffer.getShort());
        platform = buffer.getInt();
        lastActive = buffer.getLong();
        int length = buffer.getInt();
        // Ids are appended to the existing friendIds list, which starts empty for a new instance.
        for (int i = 0; i < length; i++) {
            friendIds.add(buffer.getInt());
        }
    }
}
