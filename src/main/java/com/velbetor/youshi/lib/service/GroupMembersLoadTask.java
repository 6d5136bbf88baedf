/*
 * Adds contacts to a group: scans contacts whose belong matches the login user id, keeps those
 * whose _id is in userIds as User entries with role and flags 0, and hands them to the connection
 * of the group's server.
 */
package com.velbetor.youshi.lib.service;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupConnection;
import com.velbetor.youshi.lib.group.protocol.User;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

import java.util.ArrayList;

class GroupMembersLoadTask implements Runnable {

    final GroupService service;
    /**
     * Raw list searched with contains on a boxed int, so it must hold Integer values; Long or
     * String ids never match.
     */
    final ArrayList userIds;
    final int groupId;

    GroupMembersLoadTask(GroupService _service, ArrayList _userIds, int _groupId) {
        this.service = _service;
        this.userIds = _userIds;
        this.groupId = _groupId;
    }

    @Override
    public void run() {
        if (service.started) {
            // Keyed by user id, so each contact appears at most once.
            SparseArray<User> contacts = new SparseArray<User>();
            Cursor contactCursor = service.getContentResolver().query(ContactTable.CONTENT_URI, null,
                    "belong=" + service.loginInfo.getUserId(), null, null);
            if (contactCursor != null) {
                while (contactCursor.moveToNext()) {
                    int userId = contactCursor.getInt(contactCursor.getColumnIndex("_id"));
                    String name = contactCursor.getString(contactCursor.getColumnIndex("displayName"));
                    // Contacts not in userIds are skipped, and listed ids with no matching contact
                    // row get no entry.
                    if (userIds.contains(userId)) {
                        User user = new User(userId,
                                name, 0, 0);
                        contacts.put(user.userId, user);
                    }
                }
                contactCursor.close();
            }
            GroupInfo group = service.members.get(groupId);
            if (group != null && group.serverId > 0) {
                GroupConnection connection = service.groups.get(group.serverId);
                if (connection != null) {
                    // An empty array is still passed on when no listed id matches a contact.
                    connection.addMembers(groupId, contacts);
                    contacts.remove(groupId);
                    return;
                }
            }
        }
        // Reached when the service is not started, the group has no positive server id or its
        // server has no connection. The toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new AddMemberFailToast(this));
    }
}
