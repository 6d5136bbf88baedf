/*
 * Brings the message service online. It first marks the default account offline, clears the online
 * map and resets every contact to offline. It then connects to the first messenger server and
 * sends an Online envelope listing the user's friends, and marks the account online only after
 * that send. Any failure while closed is false reposts this same task on the service handler, so
 * it keeps retrying until it succeeds or closed is set.
 */
package com.velbetor.youshi.lib.service;

import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.UserStatusInfo;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

import java.io.IOException;
import java.util.ArrayList;

class OnlineNotifyTask implements Runnable {

	final MessageService service;
	/**
	 * When true, the task stops after its current step and does not reschedule itself.
	 */
	boolean closed;

	OnlineNotifyTask(MessageService service) {
		this.service = service;
		this.closed = false;
	}

	@Override
	public void run() {
		synchronized (this) {
			try {
				AccountStore account = AccountStore.create(service);
				// With no default account it returns without scheduling a retry.
				if (account.getDefaultAccount() == null)
					return;
				AccountManager accountManager = AccountManager.get(service);
				accountManager.setUserData(AccountStore.create(service)
						.getDefaultAccount(), ZenoAccountKey.IS_ONLINE.name(),
						String.valueOf(false));
				service.sendBroadcast(new Intent(
						"ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));

				service.onlineMap.clear();
				ContentValues values = new ContentValues();
				values.put("isOnline", false);
				values.put("contactStatus", 0);
				// The null selection updates every contact row, not just this account's.
				service.getContentResolver().update(ContactTable.CONTENT_URI, values,
						null, null);

				service.getContentResolver().notifyChange(
						NotesTable.notesUri, null);
				service.getContentResolver().notifyChange(
						NotesTable.mergeNotesUri, null);

				ArrayList serverlist = RootApi
						.getServersByType(ServerEntry.ServerType.MSGR.value);
				// An empty server list or a closed task throws, and the catch below retries only
				// when closed is false.
				if (!serverlist.isEmpty() && !closed) {
					service.server = (ServerEntry) serverlist.get(0);
					// A malformed address throws here and leads to a retry.
					String ipports[] = service.server.address.split(":");

					// 连接到Server
					if (service.connect(ipports[0],
							Integer.valueOf(ipports[1]))) {
						// closed can become true during the blocking connect; throwing skips the
						// send, and because closed is set, no retry follows.
						if (closed)
							throw new IOException("连接被关闭---->");
						int local = Integer.parseInt(service.account
								.getUserId());

						service.localId = BaseTcpService.formatUserId(local);

						ArrayList<Integer> onlineContactList = new ArrayList();
						// It collects the _id of each friend row belonging to this account, and
						// these ids go into the status info.
						Cursor cursor = service
								.getContentResolver()
								.query(ContactTable.CONTENT_URI,
										new String[] { "_id" },
										"isFriend==1 and belong=="
												+ service.account
														.getUserId(),
										null, null);
						if (cursor != null) {
							while (cursor.moveToNext()) {
								onlineContactList
										.add(cursor.getInt(cursor
												.getColumnIndex("_id")));
							}
							cursor.close();
						}
						UserStatusInfo info = new UserStatusInfo(service.server.address,
								UserStatus.ONLINE, 0,
								Long.parseLong(service.account
										.getTimestamp()),
								onlineContactList);

						MessageEnvelope envelope = new MessageEnvelope(
								Type.Online, BaseTcpService.formatUserId(local),
								service.server.id);
						service.send(envelope, info);

						accountManager.setUserData(AccountStore.create(service)
								.getDefaultAccount(), ZenoAccountKey.IS_ONLINE
								.name(), String.valueOf(true));
						service.sendBroadcast(new Intent(
								"ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
					} else {
						throw new IOException("服务器连接失败---->");
					}
				} else {
					throw new IOException("服务器连接失败---->");
				}
			} catch (Exception e) {
				// The delay is 9 * 1000 = 9000 ms, and the same instance is reposted.
				if (!closed) {
					e.printStackTrace();
					Log.e("MessageService", "9秒后重新连接服务器---->");
					service.handler.postDelayed(this,
							9 * 1000);
				}
			}
		}
	}
}
