/*
 * Asks for the groups a user belongs to and indexes the reply two ways: by group id, and by server
 * id then group id. Both maps share the same GroupInfo objects.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.ByteStruct;

import java.nio.ByteBuffer;

public class GroupsByUser extends ByteStruct {
    public int userId;
    public SparseArray<GroupInfo> groupsById = new SparseArray<>();
    public SparseArray<SparseArray<GroupInfo>> groupsByServerId = new SparseArray<>();

    public GroupsByUser() {
    }

    public GroupsByUser(int userId) {
        this.userId = userId;
    }

    @Override
    public int getLength() {
        // 8 bytes hold userId and the count. An outgoing request holds no groups, so it sends just
        // these 8.
        int len = 8;
        for (int i = 0; i < groupsById.size(); i++) {
            len += groupsById.valueAt(i).getLength();
        }
        return len;
    }

    @Override
    public void write(ByteBuffer buf) {
        buf.putInt(userId);
        buf.putInt(groupsById.size());
        for (int i = 0; i < groupsById.size(); i++) {
            groupsById.valueAt(i).write(buf);
        }
    }

    @Override
    public void read(ByteBuffer buf) {
        // Both indexes are emptied first, so a reused instance reflects only the latest reply.
        groupsById.clear();
        groupsByServerId.clear();
        userId = buf.getInt();
        int n = buf.getInt();
        for (int i = 0; i < n; i++) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.read(buf);
            groupsById.put(groupInfo.groupId, groupInfo);
            // The inner map for a server is created the first time that server appears. For groups
            // 3 and 5 on server 2, groupsByServerId.get(2) ends up holding keys 3 and 5.
            if (groupsByServerId.get(groupInfo.serverId) == null) {
                groupsByServerId.put(groupInfo.serverId, new SparseArray());
            }
            ((SparseArray) groupsByServerId.get(groupInfo.serverId)).put(groupInfo.groupId, groupInfo);
        }
    }

    @Override
    public String toString() {
        return "GetGroupByUser{" +
                "userId=" + userId +
                ", groupInfoArrayList=" + groupsById +
                ", groupInfoListByServerIds=" + groupsByServerId +
                '}';
    }
}
