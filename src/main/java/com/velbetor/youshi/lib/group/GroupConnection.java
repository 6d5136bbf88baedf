/*
 * Keeps one user's TCP session to one group server. Outgoing commands are framed with a
 * GroupHeader that carries the encoded user id and a group id. Incoming frames pass from onPacket
 * to handleMessage, which writes group changes, member lists and messages to the content providers
 * or the SQLite database and then notifies observers. Connecting is done by ReconnectTask on this
 * connection's own handler thread: nextSequence starts it and onConnectionLost replaces an
 * existing one. Member additions and removals are buffered per group until a send succeeds, and
 * ReconnectTask resends pending additions after it logs in.
 */
package com.velbetor.youshi.lib.group;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.protocol.Message2;
import com.velbetor.youshi.lib.group.protocol.EndPoint;
import com.velbetor.youshi.lib.group.protocol.FlagPacket;
import com.velbetor.youshi.lib.group.protocol.GetMessageAckPacket;
import com.velbetor.youshi.lib.group.protocol.GetMessagePacket;
import com.velbetor.youshi.lib.group.protocol.Group;
import com.velbetor.youshi.lib.group.protocol.GroupInfoPacket;
import com.velbetor.youshi.lib.group.protocol.IdPacket;
import com.velbetor.youshi.lib.group.protocol.IntListPacket;
import com.velbetor.youshi.lib.group.protocol.MessageHolder;
import com.velbetor.youshi.lib.group.protocol.OfflineNotifyPacket;
import com.velbetor.youshi.lib.group.protocol.OnlineAckPacket;
import com.velbetor.youshi.lib.group.protocol.OnlineNotifyPacket;
import com.velbetor.youshi.lib.group.protocol.OnlinePacket;
import com.velbetor.youshi.lib.group.protocol.RoomInfo;
import com.velbetor.youshi.lib.group.protocol.User;
import com.velbetor.youshi.lib.group.protocol.UserMapPacket;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageGroup.GroupMessageType;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.ChatDataWriter;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.MessageTable.Status;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupConnection extends TcpConnection {
	/**
	 * Group id to GroupInfo, cloned from the caller's map so that joinGroup and removeGroup change
	 * only this connection's copy; handleMessage drops any packet whose roomId is not a key here.
	 */
	final SparseArray groups;
	/**
	 * Group id to a SparseArray of User still to be sent; an entry survives only when send throws,
	 * and ReconnectTask flushes it after login.
	 */
	SparseArray pendingMembers = new SparseArray();
	/**
	 * Group id to a SparseIntArray of members queued for removal; like pendingMembers, an entry is
	 * kept only when the send throws.
	 */
	private SparseArray pendingRemovals = new SparseArray();
	private ZenoAccount userInfo;

	Context context;

	/**
	 * Parsed from the account's string id, so a non-numeric id makes the constructor throw;
	 * encodeFlag(userId) is the sender of every outgoing header and is compared with fromEpId to
	 * recognise echoes of this user's own requests.
	 */
	final int userId;
	private final int serverId;
	ServerEntry server;
	/**
	 * Runs reconnect attempts and their delayed retries off the main thread.
	 */
	public Handler handler;
	public ReconnectTask reconnectTask;
	/**
	 * Prefix for log lines that names the user and the server.
	 */
	final String userLogTag;
	
	public GroupConnection(Context context, ZenoAccount user, int serverId, SparseArray groups) {
		super(new GroupHeader());
		this.context = context;
		this.userInfo = user;
		this.userId = Integer.valueOf(user.getUserId());
		this.serverId = serverId;
		this.groups = groups.clone();
		userLogTag = String.format("用户%d，ServerId:%d--->", userId, serverId);

		// Each connection starts its own looper thread named after its server id, so reconnect
		// work for one server runs on its own thread.
		HandlerThread actionThread = new HandlerThread(String.format("actionHandler%d", serverId));
		actionThread.start();
		this.handler = new Handler(actionThread.getLooper());
	}
	
	@Override
	public void onControlMessage() {
	}
	
	/**
	 * Rebuilds the group from the cached name, description and creator with the new flag and sends
	 * it as changeGroup; unknown group ids are ignored. The local flag column is written only when
	 * a changeGroup packet arrives in handleMessage.
	 */
	public void sendChangeGroup(int groupId, int flag){
		if(this.groups.get(groupId) == null){
			return;
		}
		GroupInfo groupInfo = (GroupInfo) groups.get(groupId);
		Group group = new Group(groupInfo.groupName, groupInfo.groupDescription, groupInfo.creator, flag);
		GroupInfoPacket packet = new GroupInfoPacket(group);
		send(new GroupHeader(encodeFlag(userId), groupId, GroupType.changeGroup), packet);
	}
	
	/**
	 * Merges targets into the pending set for the group, where a later entry for the same user id
	 * replaces an earlier one, then sends the whole pending set as one addMember packet. Example:
	 * pending {7, 9} plus targets {9, 12} sends {7, 9, 12}. The entry is removed only after send
	 * returns, so a failed send leaves it for a retry such as ReconnectTask calling this with an
	 * empty array.
	 */
	public void addMembers(int groupId, SparseArray targets){
		if(pendingMembers.get(groupId) == null){
			// A clone is stored so that later merges do not write into the caller's array.
			pendingMembers.put(groupId, targets.clone());
		}else{
			for(int i = 0; i < targets.size(); i++){
				int userId = targets.keyAt(i);
				User user = (User) targets.valueAt(i);
				((SparseArray)pendingMembers.get(groupId)).put(userId, user);
			}
		}
		
		// Built from the merged map, so the packet carries every unsent user for the group, not
		// only the new targets.
		UserMapPacket packet = new UserMapPacket((SparseArray)this.pendingMembers.get(groupId));
		GroupHeader header = new GroupHeader(encodeFlag(userId), groupId, GroupType.addMember);
		try{
			send(header, packet);
			this.pendingMembers.remove(groupId);
		}
		catch(Exception ie){
			ie.printStackTrace();
		}
	}
	
	/**
	 * Follows the same merge-then-send scheme as addMembers, using user ids in a SparseIntArray
	 * sent as an IntListPacket of type removeMember.
	 */
	public void removeMembers(int groupId, SparseIntArray targets){
		if(pendingRemovals.get(groupId) == null){
			pendingRemovals.put(groupId, targets);
		}else{
			for(int i = 0; i < targets.size(); i++){
				int key = targets.keyAt(i);
				int value = targets.valueAt(i);
				((SparseIntArray)pendingRemovals.get(groupId)).put(key, value);
			}
		}
		
		IntListPacket packet = new IntListPacket((SparseIntArray)this.pendingRemovals.get(groupId));
		GroupHeader header = new GroupHeader(encodeFlag(userId), groupId, GroupType.removeMember);
		try{
			send(header, packet);
			this.pendingRemovals.remove(groupId);
		}
		catch(Exception ie){
			ie.printStackTrace();
		}
	}

	/**
	 * Sends one User record as changeGroupUser, passing time where other commands pass the group
	 * id.
	 */
	public void sendChangeGroupUser(long time, User user){
		GroupHeader header = new GroupHeader(encodeFlag(userId), time, GroupType.changeGroupUser);
		send(header, user);
	}

	@Override
	public void onPacket(Packet packet, ByteBuffer buffer) {
		handleMessage((GroupHeader)packet, buffer);
	}
	
	/**
	 * Dispatches on the header type, with roomId used as the group id. A packet with an unknown
	 * type code, or for a group not cached in groups, is only logged.
	 */
	public void handleMessage(GroupHeader header, ByteBuffer body) {
		GroupType type = GroupType.fromCode(header.type);
		if(type == null || groups.get((int) header.roomId) == null){
			Log.v(this.userLogTag, header.toString());
			return;
		}
		switch (type) {
			case changeGroup: {
				GroupInfoPacket packet = new GroupInfoPacket(body);
				ContentValues gc = new ContentValues();
				// Only the received group's flags are stored, in the GroupTable row for this group
				// that belongs to this user.
				gc.put("flag", packet.group.flags);
				context.getContentResolver().update(GroupTable.CONTENT_URI, gc, "_id=" + header.roomId
						+ " and belong=" + userId, null);
				break;
			}
			case onlineNotify: {
				new OnlineNotifyPacket(body);
				break;
			}
			case onlineAck: {
				// Works out which messages are missing. start is the highest messageId stored for
				// this group, and packet.toId is treated as the server's latest id, so count is
				// the gap. Example: stored maximum 40 and toId 45 request getMessage(40, 5); with
				// no stored rows the request is (0, 45); a count of 0 or less sends nothing.
				OnlineAckPacket packet = new OnlineAckPacket(body);
				String where = "toId=" + header.roomId + " and belong=" + userId;
				Cursor cursor = context.getContentResolver().query(MessageTable.CONTENT_URI,
						new String[] { "messageId" },
						where, null, "messageId desc limit 1");
				int start = 0;
				int count = packet.toId;
				if(cursor != null){
					if(cursor.moveToFirst()){
						start = cursor.getInt(cursor.getColumnIndex("messageId"));//拉取下条消息
						count -= start;
					}
					cursor.close();
				}
				if(count > 0){
					GetMessagePacket getMessagePacket = new GetMessagePacket(start, count);
					Log.i(userLogTag, getMessagePacket.toString());
					send(new GroupHeader(encodeFlag(userId), header.roomId, GroupType.getMessage), getMessagePacket);
				}
				break;
			}
			case offlineNotify: {
				new OfflineNotifyPacket(body);
				break;
			}
			case addMember: {
				// Stores the returned users as members of the group for this account.
				final UserMapPacket packet = new UserMapPacket(body);
				ChatDataWriter.saveGroupUsers(context, userId, (int) header.roomId, packet.users);
				// On an echo of this user's own request, inserts one group-change message
				// addressed to each added user and posts a toast on the main thread.
				if(header.fromEpId == encodeFlag(userId)){
					GroupInfo group = (GroupInfo)groups.get((int) header.roomId);
					for(int i = 0; i < packet.users.size(); i++){
						int targetUserId = packet.users.valueAt(i).userId;
						// The tips text and message are the same for every target; only the
						// recipient id changes.
						String tips = String.format("%s 将你添加到群组%s", this.userInfo.getFullName(), group.groupName);
						GroupMessage message = new GroupMessage(GroupMessageType.addmember, this.userInfo.getFullName(), (int) header.roomId, group.groupName, this.userInfo.getEmail(), tips, true);
						MessageSender.insertGroupChangeMessage(context, userId, targetUserId, message);
					}
					new Handler(Looper.getMainLooper()).post(new AddMemberToast(this));
				}
				break;
			}
			case removeMember: {
				IntListPacket packet = new IntListPacket(body);
				// Passes the group, this account's id and the removed ids for deletion from the
				// stored member list.
				ChatDataWriter.deleteGroupUsers(context, (int) header.roomId, Integer.parseInt(this.userInfo.getUserId()), packet.values);
				// Own removal requests, including removeGroup leaving a group, add a notice
				// addressed to each removed id.
				if(header.fromEpId == encodeFlag(userId)){
					GroupInfo group = (GroupInfo)groups.get((int) header.roomId);
					for(int i = 0; i < packet.values.size(); i++){
						String tips = String.format("您已退出群( %s )", group.groupName);
						GroupMessage message = new GroupMessage(GroupMessageType.removemember, this.userInfo.getFullName(), group.groupId, group.groupName, this.userInfo.getEmail(), tips, true);
						MessageSender.insertGroupChangeMessage(context, userId, packet.values.get(i).intValue(), message);
					}
					new Handler(Looper.getMainLooper()).post(new RemoveMemberToast(this));
				}
				break;
			}
			case changeGroupUser: {
				// Updates name, role and flag of one member row, matched by user id, group and
				// owning account; no row is created if none matches.
				User user = new User(body);
				ContentValues values = new ContentValues();
				values.put("name", user.name);
				values.put("role", user.role);
				values.put("flag", user.flags);
				String where = "_id=" + user.userId + " and groupId=" + header.roomId + " and belong=" + userId;
				context.getContentResolver().update(GroupUserTable.CONTENT_URI, values, where, null);
				break;
			}
			case sendMessage: {
				//收到群消息
				final MessageHolder packet = new MessageHolder(body);
				Message2 msg = packet.message;
				Log.v(userLogTag, "收到群消息：" + msg.toString());
				SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
				db.beginTransaction();
				// Own messages and group notifications are stored as read; anything else from
				// other users is stored as unread.
				Status status = Status.read;

				if (msg.fromId != userId && msg.messageType != MessageType.groupNotify) {
					status = Status.unRead;
				}
				
				// insertMessage returns -1 when the insert is ignored, so a repeated delivery
				// neither broadcasts nor updates the notes.
				if (insertMessage(db, (int) header.roomId, msg, status) > 0) {
					Log.v(userLogTag, "成功存入群消息：" + msg.toString());
					context.sendBroadcast(new Intent("com.only.youshi.imServer.newMessageAction"));
					MessageSender.updateNotes(db, String.valueOf(userId), (int) header.roomId, packet.message.messageType);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				// Observers are notified after the transaction ends, whether or not a row was
				// inserted.
				context.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
				context.getContentResolver().notifyChange(MessageTable.MERGE_URI, null);
				context.getContentResolver().notifyChange(NotesTable.notesUri, null);
				context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);

				// A group notification is answered with an UpdateNotifyCount packet that carries
				// its messageId.
				if(msg.messageType == MessageType.groupNotify){
					IdPacket content = new IdPacket(msg.messageId);
					send(new GroupHeader(encodeFlag(userId), header.roomId, GroupType.UpdateNotifyCount), content);
				}
				
				break;
			}
			// Stores a batch of fetched messages in one transaction, and an empty batch returns
			// without acknowledging anything. Unlike sendMessage, any message from another user is
			// stored as unread, group notifications included. The broadcast goes out only if at
			// least one row was inserted.
			case getMessageAck: {
				GetMessageAckPacket packet = new GetMessageAckPacket(body);
				if(packet.messages.isEmpty()){
					return;
				}
				SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
				db.beginTransaction();
				int curId = 0;
				boolean hasNew = false;
				for(int i = 0; i < packet.messages.size(); i++){
					Message2 received = packet.messages.get(i);
					Status status = Status.read;
					if(received.fromId != userId){
						status = Status.unRead;
					}
					long ret = this.insertMessage(db, (int) header.roomId, received, status);
					hasNew = hasNew || ret > 0;
					// curId ends as the id of the last message in the list, not necessarily the
					// largest id, and that value is acknowledged with updateMessageCount.
					curId = received.messageId;
				}
				if(hasNew){
					context.sendBroadcast(new Intent("com.only.youshi.imServer.newMessageAction"));
				}
				MessageSender.updateNotes(db, String.valueOf(userId), (int) header.roomId, MessageType.group);
				db.setTransactionSuccessful();
				db.endTransaction();

				context.getContentResolver().notifyChange(MessageTable.CONTENT_URI, null);
				context.getContentResolver().notifyChange(MessageTable.MERGE_URI, null);
				context.getContentResolver().notifyChange(NotesTable.notesUri, null);
				context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
				
				send(new GroupHeader(encodeFlag(userId), header.roomId, GroupType.updateMessageCount), new FlagPacket(curId));
				break;
			}
			case roomInfo:
				// Replaces the stored member list with the server's list.
				final RoomInfo room = new RoomInfo(body);
				syncGroupUsers(context, userId, (int)header.roomId, room.users);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Leaves a group by sending removeMember with only this user's id, then forgets the group
	 * locally so that later packets for it are ignored.
	 */
	public void removeGroup(GroupInfo group){
		List<Integer> members = new ArrayList<Integer>();
		members.add(userId);
		IntListPacket packet = new IntListPacket(members);
		GroupHeader header = new GroupHeader(encodeFlag(userId), group.groupId, GroupType.removeMember);
		send(header, packet);
		groups.remove(group.groupId);
	}
	
	 /**
	  * Reconciles the stored members of one group with users. Rows whose id is in users are
	  * updated and taken out of users, rows whose id is absent are deleted, and whatever is left
	  * in users is inserted. Example: stored {1, 2} and server {2, 3} delete 1, update 2 and
	  * insert 3. users is changed in place.
	  */
	 private void syncGroupUsers(Context context, int belong, int groupId, SparseArray users) {
		Cursor cursor = context.getContentResolver().query(GroupUserTable.CONTENT_URI, null,
				"belong=" + belong + " and groupId=" + groupId, null, null);
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();

		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					// Rows with an id of 0 or below are left untouched.
					if (id > 0) {
						User user = (User) users.get(id);
						if (user != null) {
							ContentValues values = new ContentValues();
							values.put("_id", user.userId);
							values.put("belong", belong);
							values.put("groupId", groupId);
							values.put("name", user.name);
							values.put("role", user.role);
							values.put("flag", user.flags);
							// Taking the user out here leaves only new members for the insert loop
							// below.
							users.remove(id);
							db.update("groupUsers", values, "_id=" + id + " and belong=" + belong + " and groupId=" + groupId,
									null);
						}else{
							db.delete("groupUsers", "_id=" + id + " and belong=" + belong + " and groupId=" + groupId,
									null);
						}
					}
				}

				cursor.close();
			}

			for (int i = 0; i < users.size(); i++) {
				User user = (User) users.valueAt(i);
				ContentValues values = new ContentValues();
				values.put("_id", user.userId);
				values.put("belong", belong);
				values.put("groupId", groupId);
				values.put("name", user.name);
				values.put("role", user.role);
				values.put("flag", user.flags);
				// CONFLICT_IGNORE leaves an existing row with the same key as it is.
				db.insertWithOnConflict("groupUsers", "_id", values, SQLiteDatabase.CONFLICT_IGNORE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The transaction is marked successful even after an exception, so rows changed before
			// the failure are committed.
			db.setTransactionSuccessful();
			db.endTransaction();
			context.getContentResolver().notifyChange(GroupUserTable.CONTENT_URI, null);
		}
	}

	/**
	 * Maps a Message2 to a messages row owned by this account, with the group id as both goalId
	 * and toId. It returns the new row id, or -1 when the insert is ignored.
	 */
	private long insertMessage(SQLiteDatabase db, int goalId, Message2 message, Status status) {
		ContentValues values = new ContentValues();
		values.put("belong", userId);
		values.put("goalId", goalId);
		values.put("fromId", message.fromId);
		values.put("toId", goalId);
		// Enums are stored by ordinal, so reordering MessageType or Status changes the meaning of
		// stored rows.
		values.put("messageType", message.messageType.ordinal());
		values.put("guid", message.guid);
		values.put("messageTime", message.messageTime);
		values.put("message", message.content);
		values.put("messageId", message.messageId);
		values.put("extend", message.extend);
		values.put("messageStatus", status.ordinal());
		long ret = db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return ret;
	}

	@Override
	public synchronized void onConnectionLost() {
		synchronized (this) {
			Log.e(userLogTag, "立刻重新绑定服务---->");
			if (this.reconnectTask != null) {
				int serverId = this.reconnectTask.serverId;
				this.handler.removeCallbacks(this.reconnectTask);
				this.reconnectTask.stopped = true;
				this.reconnectTask = null;

				this.reconnectTask = new ReconnectTask(this, serverId);
				this.handler.post(this.reconnectTask);
			}
		}
	}
	
	/**
	 * Announces this user online in the group, sending version -1 when the cached groupVersion is
	 * 0. It then caches the group so that its packets are handled and ReconnectTask rejoins it.
	 */
	public void joinGroup(GroupInfo group){
		EndPoint endPoint = new EndPoint(UserStatus.ONLINE, encodeFlag(userId), 0, null);
		OnlinePacket packet = new OnlinePacket(endPoint, group.groupVersion == 0 ? -1 : group.groupVersion);
		GroupHeader header = new GroupHeader(encodeFlag(userId), group.groupId, GroupType.online);
		send(header, packet);
		this.groups.put(group.groupId, group);
	}

	@Override
	public void resetConnection(){
		super.resetConnection();
	}

	/**
	 * Starts a connection attempt for this connection's server on the handler thread and keeps the
	 * task so that onConnectionLost can replace it.
	 */
	public void nextSequence() {
		this.reconnectTask = new ReconnectTask(this, this.serverId);
		this.handler.post(this.reconnectTask);
	}
}
