/*
 * Runnable on the connection's handler thread that looks up the server address by id, connects,
 * logs in and re-announces each cached group, flushing any pending member additions. Any
 * IOException reschedules the same task nine seconds later unless stopped is set, which is how
 * onConnectionLost cancels it. With no default account the attempt ends with no retry.
 */
package com.velbetor.youshi.lib.group;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.protocol.EndPoint;
import com.velbetor.youshi.lib.group.protocol.OnlinePacket;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.ServerByIdRequest;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.io.IOException;

public class ReconnectTask implements Runnable {
	final GroupConnection owner;
	/**
	 * Set by GroupConnection.onConnectionLost; checked after the lookup and again after
	 * connecting.
	 */
	boolean stopped;
	int serverId;

	public ReconnectTask(GroupConnection owner, int serverId) {
		this.owner = owner;
		this.stopped = false;
		this.serverId = serverId;
	}

	@Override
	public void run() {
		synchronized (this) {
			try {
				if(AccountStore.create(owner.context).getDefaultAccount() == null){
					return;
				}
				ServerByIdRequest response = RootApi.getServerById(serverId);
				// An empty address counts as a failed attempt and is retried.
				if (TextUtils.isEmpty(response.server.address) || this.stopped) {
					throw new IOException("服务器连接失败---->");
				}
				this.owner.server = response.server;
				// The address is read as host:port, with the first part as host and the second as
				// the port number.
				String[] entries = this.owner.server.address.split(":");
				if (!this.owner.connect(entries[0], Integer.valueOf(entries[1]))) {
					throw new IOException("serverId:" + serverId + "群绑定服务器失败");
				}
				if (this.stopped) {
					throw new IOException("连接被关闭---->");
				}
				
				// Login sends no body and uses group id 0.
				GroupHeader header = new GroupHeader(TcpConnection.encodeFlag(owner.userId), 0, GroupType.login);
				this.owner.send(header, (byte[]) null);
	
				for (int i = 0; i < this.owner.groups.size(); i++) {
					GroupInfo group = (GroupInfo) this.owner.groups.valueAt(i);
					EndPoint endPoint = new EndPoint(UserStatus.ONLINE, TcpConnection.encodeFlag(owner.userId), 0, null);
					OnlinePacket packet = new OnlinePacket(endPoint, group.groupVersion == 0 ? -1 : group.groupVersion);
					header = new GroupHeader(TcpConnection.encodeFlag(owner.userId), group.groupId, GroupType.online);
					this.owner.send(header, packet);
					
					// Calling addMembers with an empty array resends whatever is already pending
					// for the group.
					if(this.owner.pendingMembers.get(group.groupId) != null){
						this.owner.addMembers(group.groupId, new SparseArray());
					}
				}
			} catch (IOException e) {
				if(!this.stopped){
					e.printStackTrace();
					Log.e(this.owner.userLogTag, "9秒后重新连接服务器---->");
					this.owner.handler.postDelayed(this, 9 * 1000);
				}
			}
		}
	}
}
