/*
 * Main-thread Runnable that shows a short toast, through the connection's context, confirming that
 * members were added.
 */
package com.velbetor.youshi.lib.group;

import android.widget.Toast;

class AddMemberToast implements Runnable{
	final GroupConnection group;
	
	AddMemberToast(GroupConnection group){
		this.group = group;
	}

	@Override
	public void run() {
		Toast.makeText(this.group.context, "添加群组成员成功", Toast.LENGTH_SHORT).show();
	}
}
