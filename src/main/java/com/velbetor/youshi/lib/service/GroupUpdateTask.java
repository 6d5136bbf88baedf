/*
 * Sends a group-level flag change for one group over the connection of its server.
 */
package com.velbetor.youshi.lib.service;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupUpdateTask implements Runnable{

    final GroupService service;
    final int groupId;
    final int flag;

    GroupUpdateTask(GroupService _service, int _groupId, int _flags) {
        this.service = _service;
        this.groupId = _groupId;
        this.flag = _flags;
    }

    @Override
    public void run() {
        // Unknown groups, server ids of 0 or below and servers without a connection send nothing;
        // send exceptions are only printed.
        GroupInfo g = service.members.get(groupId);
        if (g != null && g.serverId > 0) {
            GroupConnection c = service.groups.get(g.serverId);
            if (c != null) {
                try {
                    c.sendChangeGroup(groupId, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
