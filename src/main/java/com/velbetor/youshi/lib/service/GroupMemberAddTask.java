/*
 * Fetches one group from RootApi and, if it has a positive server id, records it in members and
 * joins it on that server's connection, creating and registering a new connection when none exists
 * yet. Any exception stops the group service and starts it again.
 */
package com.velbetor.youshi.lib.service;

import android.content.Intent;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupMemberAddTask implements Runnable {

    final int groupId;
    final GroupService service;

    GroupMemberAddTask(GroupService _service, int _groupId) {
        this.service = _service;
        this.groupId = _groupId;
    }

    @Override
    public void run() {
        try {
            GroupInfo group = RootApi.getGroup(groupId).groupInfo;
            // Groups with a server id of 0 or below are ignored and not added to members.
            if (group.serverId > 0) {
                service.members.put(group.groupId, group);
                GroupConnection connection = service.groups.get(group.serverId);
                // A new connection starts holding only this group; an existing one is asked to
                // join it instead.
                if (connection == null) {
                    SparseArray<GroupInfo> members = new SparseArray<GroupInfo>();
                    members.put(groupId, group);
                    connection = new GroupConnection(service, service.loginInfo,
                            group.serverId, members);
                    service.groups.put(group.serverId, connection);
                    connection.nextSequence();
                } else {
                    connection.joinGroup(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.stopSelf();
            service.startService(new Intent(service.getApplicationContext(), GroupService.class));
        }
    }
}
