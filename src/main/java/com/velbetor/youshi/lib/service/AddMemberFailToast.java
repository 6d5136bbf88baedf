/*
 * Shows a short toast, using the failed load task's service as context, reporting that adding
 * group members failed.
 */
package com.velbetor.youshi.lib.service;

import android.widget.Toast;

class AddMemberFailToast implements Runnable {

    final GroupMembersLoadTask task;

    AddMemberFailToast(GroupMembersLoadTask _task) {
        this.task = _task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service, "添加成员失败～", Toast.LENGTH_SHORT).show();
    }
}
