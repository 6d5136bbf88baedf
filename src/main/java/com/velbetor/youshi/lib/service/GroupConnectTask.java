/*
 * Starts the group service: parses the login user id into state, fetches that user's groups from
 * RootApi, keeps the id-keyed map as members, marks the service started and passes a clone of the
 * map to ChatDataWriter.updateGroups. It then opens one GroupConnection per positive server id,
 * holding that server's groups, and stores it in groups under the server id. Any exception logs
 * and reposts this task after 9000 ms.
 */
package com.velbetor.youshi.lib.service;

import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.provider.ChatDataWriter;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.GroupsByUser;

class GroupConnectTask implements Runnable {

    final GroupService service;

    GroupConnectTask(GroupService _service) {
        this.service = _service;
    }

    @Override
    public void run() {
        try {
            service.state = Integer.parseInt(service.loginInfo.getUserId());
            GroupsByUser groupsByUser = RootApi.getGroupsByUser(service.state);
            service.members = groupsByUser.groupsById;
            service.started = true;
            ChatDataWriter.updateGroups(service, groupsByUser.userId,
                    groupsByUser.groupsById.clone());
            // Server ids of 0 or below get no connection; their groups stay in members only.
            for (int i = 0; i < groupsByUser.groupsByServerId.size(); i++) {
                int serverId = groupsByUser.groupsByServerId.keyAt(i);
                SparseArray<GroupInfo> members = groupsByUser.groupsByServerId.valueAt(i);
                if (serverId > 0) {
                    GroupConnection connection = new GroupConnection(service, service.loginInfo,
                            serverId, members);
                    connection.nextSequence();
                    service.groups.put(serverId, connection);
                }
            }
        } catch (Exception e) {
            Log.e("GroupService","服务器连接失败，隔9秒重试---->" + e.getMessage());
            service.handler.postDelayed(this,  9000);
        }
    }
}
