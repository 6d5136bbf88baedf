/*
 * Shows a short toast, using the failed remove task's service as context, reporting that removing
 * group members failed.
 */
package com.velbetor.youshi.lib.service;

import android.widget.Toast;

class RemoveMemberFailToast implements Runnable {

    final GroupMembersRemoveTask task;

    RemoveMemberFailToast(GroupMembersRemoveTask _task) {
        this.task = _task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service, "删除成员失败～", Toast.LENGTH_SHORT).show();
    }
}
