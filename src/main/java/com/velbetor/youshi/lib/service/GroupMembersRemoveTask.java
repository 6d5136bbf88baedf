/*
 * Removes members from a group: copies memberIds into a SparseIntArray keyed and valued by id and
 * hands a clone of it to the connection of the group's server.
 */
package com.velbetor.youshi.lib.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

import java.util.ArrayList;

class GroupMembersRemoveTask implements Runnable {

    final GroupService service;
    /**
     * Raw list; each element is cast to Integer, so any other element type throws
     * ClassCastException.
     */
    final ArrayList memberIds;
    final int groupId;

    GroupMembersRemoveTask(GroupService _service, ArrayList _memberIds, int _groupId) {
        this.service = _service;
        this.memberIds = _memberIds;
        this.groupId = _groupId;
    }

    @Override
    public void run() {
        if (service.started) {
            SparseIntArray removeMemberArray = new SparseIntArray();
            for (int i = 0; i < memberIds.size(); i++) {
                int id = (Integer) memberIds.get(i);
                // Duplicate ids collapse into one entry; for example [5, 5, 9] gives keys 5 and 9.
                removeMemberArray.put(id, id);
            }
            GroupInfo group = service.members.get(groupId);
            if (group != null && group.serverId > 0) {
                GroupConnection connection = service.groups.get(group.serverId);
                if (connection != null) {
                    connection.removeMembers(groupId, removeMemberArray.clone());
                    return;
                }
            }
        }
        // Reached when the service is not started, the group has no positive server id or its
        // server has no connection.
        new Handler(Looper.getMainLooper()).post(new RemoveMemberFailToast(this));
    }
}
