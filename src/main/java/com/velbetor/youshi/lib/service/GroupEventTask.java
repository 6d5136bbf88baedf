/*
 * Sends a change to one user's data in a group, with id, name, role and flags wrapped in a User,
 * over the GroupConnection serving that group's server.
 */
package com.velbetor.youshi.lib.service;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.group.protocol.User;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupEventTask implements Runnable{

    final GroupService service;
    final int groupId;
    final int userId;
    final String name;
    final int role;
    final int flags;

    GroupEventTask(GroupService _service, int _groupId, int _userId, String _name, int _role, int _flags) {
        this.service = _service;
        this.groupId = _groupId;
        this.userId = _userId;
        this.name = _name;
        this.role = _role;
        this.flags = _flags;
    }

    @Override
    public void run() {
        // Nothing is sent when the group is unknown, has a server id of 0 or below, or its server
        // has no connection; send failures are only printed.
        GroupInfo g = service.members.get(groupId);
        if (g != null && g.serverId > 0) {
            GroupConnection c = service.groups.get(g.serverId);
            if (c != null) {
                try {
                    User user = new User(userId, name, role, flags);
                    c.sendChangeGroupUser(groupId, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
