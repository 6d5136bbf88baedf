/*
 * Main-thread Runnable that shows a short toast, through the connection's context, confirming that
 * members were removed.
 */
package com.velbetor.youshi.lib.group;

import android.widget.Toast;

class RemoveMemberToast implements Runnable{
	final GroupConnection group;
	
	RemoveMemberToast(GroupConnection group){
		this.group = group;
	}

	@Override
	public void run() {
		Toast.makeText(this.group.context, "删除群组成员成功", Toast.LENGTH_SHORT).show();
	}
}
