/*
 * Once the service is started, removes a group from its server's connection and then from members;
 * unknown groups, server ids of 0 or below and missing connections are ignored.
 */
package com.velbetor.youshi.lib.service;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupMemberRemoveTask implements Runnable {

    final int groupId;
    final GroupService service;

    GroupMemberRemoveTask(GroupService _service, int _groupId) {
        this.service = _service;
        this.groupId = _groupId;
    }

    @Override
    public void run() {
        if (service.started) {
            GroupInfo g = service.members.get(groupId);
            if (g != null && g.serverId > 0) {
                GroupConnection connection = service.groups.get(g.serverId);
                if (connection != null) {
                    try {
                        connection.removeGroup(g);
                        // Removed only after removeGroup succeeds, so after a failure the group is
                        // still known and the removal can be tried again.
                        service.members.remove(groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
