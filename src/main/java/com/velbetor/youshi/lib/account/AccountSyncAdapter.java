/*
 * Refreshes the signed-in user's profile and contact list when the system runs a sync for an
 * account. onPerformSync first calls syncUserInfo, which copies the server's user record into the
 * account's user data and reconciles the contacts table with the friend list through saveContacts.
 * It then calls syncLocationInfo, which posts the stored position, stores the returned member
 * fields and updates known contacts through syncFriends. Contact rows are scoped by a "belong"
 * column holding the user id, and each stage announces its result with a broadcast or a content
 * change notification.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.FriendMapParser;
import com.velbetor.youshi.lib.request.common.MemberInfoParser;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.FriendInfo;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.zenolib.util.PinyinConverter;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {

	public AccountSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	/**
	 * Builds contacts columns from a web friend record; displayName is nickName when present and
	 * fullName otherwise. It sets no belong, bookLabel or sortKey, so those columns keep their
	 * values on update.
	 */
	public static ContentValues friendToValues(WebFriendInfo info) {
		ContentValues values = new ContentValues();
		values.put("_id", info.id);
		values.put("fullName", info.fullName);
		values.put("nickName", info.nickName);
		values.put(
				"displayName",
				TextUtils.isEmpty(info.nickName) ? info.fullName
						: info.nickName);
		values.put("personMessage", info.personMessage);
		values.put("innerId", info.innerId);
		values.put("gender", info.gender);
		values.put("gradeId", info.gradeId);
		values.put("classId", info.classId);
		values.put("contactType", info.contactType);
		values.put("schoolId", info.schoolId);
		values.put("schoolName", info.schoolName);
		values.put("headPicStatus", info.headPicStatus);
		values.put("originAvatarPath", info.originAvatarPath);
		values.put("smallAvatarPath", info.smallAvatarPath);
		values.put("website", info.website);
		values.put("mobile", info.mobile);
		values.put("point", info.point);
		values.put("level", info.level);
		values.put("levelName", info.levelName);
		values.put("exp", info.exp);
		return values;
	}

	/**
	 * Builds contacts columns from a friend record and adds the display and index fields; belong
	 * and isFriend are added by the caller.
	 */
	public static ContentValues contactToValues(FriendInfo info) {
		ContentValues values = new ContentValues();
		// The display name falls back from nickName to fullName to realName, taking each one only
		// when the earlier ones are empty.
		final String displayName = TextUtils.isEmpty(info.nickName) ? (TextUtils
				.isEmpty(info.fullName) ? info.realName
				: info.fullName) : info.nickName;
		// The uppercased pinyin form of the display name becomes the book label, and its first
		// character becomes the initial.
		final String tmpBookLabel = PinyinConverter.getInstance()
				.convert(displayName, 3).toUpperCase();
		String initial = TextUtils.isEmpty(tmpBookLabel) ? String.valueOf("#")
				: String.valueOf(tmpBookLabel.charAt(0)).toUpperCase();
		char charAt = initial.charAt(0);
		String bookLabel;
		// Only a letter initial is kept; anything else files the contact under "#". An empty label
		// gives initial "#" and bookLabel "#", "9A" gives initial "#" and bookLabel "#9A", and
		// "ZHANG" stays "ZHANG" with initial "Z".
		if ((charAt >= 'A' && charAt <= 'Z')
				|| (charAt >= 'a' && charAt <= 'z')) {
			bookLabel = tmpBookLabel;
		} else {
			initial = "#";
			bookLabel = initial + tmpBookLabel;
		}
		values.put("_id", info.userId);
		values.put("nickName", info.nickName);
		values.put("flag", info.flag);
		values.put("role", info.role);
		values.put("symbol", info.symbol);
		values.put("mirror", info.mirror);
		values.put("catName", info.catName);
		values.put("email", info.email);
		values.put("emailAddress", info.emailAddress);
		values.put("mobile", info.mobile);
		values.put("innerId", info.innerId);
		values.put("fullName", info.fullName);
		values.put("realName", info.realName);
		values.put("personMessage", info.personMessage);
		values.put("moreInfo", info.moreInfo);
		values.put("registerTime", info.registerTime);
		values.put("loginTime", info.loginTime);
		values.put("displayName", displayName);
		values.put("bookLabel", bookLabel);
		// sortKey holds the one-character initial, not the full label.
		values.put("sortKey", initial);
		return values;
	}

	/**
	 * 保存联系人
	 * 
	 * @param context
	 * @param belong
	 * @param friends
	 */
	private static void saveContacts(final Context context, final int belong,
			SparseArray<FriendInfo> friends) {
		// Existing rows for this user are read through the content resolver, while every write
		// goes straight to the database inside one transaction.
		Cursor cursor = context.getContentResolver().query(
				ContactTable.contactsUri, null,
				"belong=" + belong, null, null);
		DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			while (cursor != null && cursor.moveToNext()) {
				final int friendId = cursor.getInt(cursor
						.getColumnIndex("_id"));
				// Rows with an id of zero or less are skipped and left untouched.
				if (friendId > 0) {
					final FriendInfo friend = friends.get(friendId);
					if (friend != null) {
						ContentValues values = contactToValues(friend);
						// Removing each matched friend leaves in the array only friends that have
						// no row yet, and the insert loop below adds those; the caller's array is
						// changed by this.
						friends.remove(friendId);
						values.put("isFriend", true);
						database.update(
								"contacts",
								values,
								"_id=" + friendId
										+ " and belong="
										+ belong, null);
					} else {
						// A row whose id is missing from the server list is no longer a friend, so
						// its contact row and this user's one-to-one chat notes with that id are
						// deleted.
						database.delete(
								"contacts",
								"_id="
										+ friendId
										+ " and belong="
										+ belong, null);
						database.delete(
								"notes",
								"goalId="
										+ friendId
										+ " and belong="
										+ belong
										+ " and messageType="
										+ MessageType.chat
												.ordinal(), null);
						context.getContentResolver().notifyChange(NotesTable.notesUri, null);
						
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}

			for (int i = 0; i < friends.size(); i++) {
				ContentValues values = contactToValues(friends
						.valueAt(i));
				values.put("belong", belong);
				values.put("isFriend", true);
				// If an insert hits a constraint conflict, the existing row is kept and the loop
				// goes on.
				database.insertWithOnConflict(
						"contacts",
						"_id", values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
			database.setTransactionSuccessful();
			context.getContentResolver().notifyChange(ContactTable.contactsUri, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 同步用户信息
	 * 
	 * @param context
	 * @throws IOException
	 */
	public static void syncUserInfo(Context context, Account account)
			throws IOException  {
		// USER_ID must hold a parsable integer, or parseInt throws before any request is made;
		// onPerformSync checks that it is not empty.
		AccountManager accountManager = AccountManager.get(context);
		UserInfo userInfo = RootApi.getUser(Integer.parseInt(accountManager.getUserData(account,
				ZenoAccountKey.USER_ID.name())));
		// Every profile field is overwritten with the server's values, with numbers stored as
		// strings.
		accountManager.setUserData(account,
				ZenoAccountKey.USER_ID.name(), String.valueOf(userInfo.userId));
		accountManager.setUserData(account,
				ZenoAccountKey.EMAIL.name(), userInfo.email);
		accountManager.setUserData(account,
				ZenoAccountKey.EMAIL_ADDRESS.name(), userInfo.emailAddress);
		accountManager.setUserData(account,
				ZenoAccountKey.MOBILE.name(), String.valueOf(userInfo.mobile));
		accountManager.setUserData(account,
				ZenoAccountKey.INNER_ID.name(), userInfo.innerId);
		accountManager.setUserData(account,
				ZenoAccountKey.FULL_NAME.name(), userInfo.fullName);
		accountManager.setUserData(account,
				ZenoAccountKey.REAL_NAME.name(), userInfo.realName);
		accountManager.setUserData(account,
				ZenoAccountKey.PERSON_MESSAGE.name(), userInfo.personMessage);
		accountManager.setUserData(account,
				ZenoAccountKey.MEET_ID.name(), String.valueOf(userInfo.meetId));
		accountManager.setUserData(account,
				ZenoAccountKey.MORE_INFO.name(), userInfo.moreInfo);
		accountManager.setUserData(account,
				ZenoAccountKey.ROLE.name(), String.valueOf(userInfo.role));
		accountManager.setUserData(account,
				ZenoAccountKey.FLAG.name(), String.valueOf(userInfo.flag));
		accountManager.setUserData(account,
				ZenoAccountKey.REGISTER_TIME.name(), String.valueOf(userInfo.registerTime));
		accountManager.setUserData(account,
				ZenoAccountKey.LOGIN_TIME.name(), String.valueOf(userInfo.loginTime));
		
		accountManager.setUserData(account,
				ZenoAccountKey.FRIEND_VERSION.name(), String.valueOf(userInfo.friendVersion));
		accountManager.setUserData(account,
				ZenoAccountKey.GROUP_VERSION.name(), String.valueOf(userInfo.groupVersion));

		// Profile listeners are told before the friend list is fetched, so they do not wait for
		// the contacts.
		context.sendBroadcast(new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
		
		accountManager.getUserData(account, ZenoAccountKey.OLD_FRIEND_VERSION.name());
		SparseArray<FriendInfo> friends = RootApi.getFriends(userInfo.userId);
		saveContacts(context, userInfo.userId, friends);
		// OLD_FRIEND_VERSION is set to the fetched friend version only after saveContacts has
		// returned.
		accountManager.setUserData(account,
				ZenoAccountKey.OLD_FRIEND_VERSION.name(), String.valueOf(userInfo.friendVersion));
		context.sendBroadcast(new Intent("ACCOUNT_SYNC_NEW_FRIEND_VERSION_ONLY"));
	}
	
	/**
	 * Updates only those of this user's contact rows whose id, read as a string, appears in the
	 * map; it never inserts or deletes rows.
	 */
	private static void syncFriends(final Context context, final Account account, final Map<String, WebFriendInfo> friendsById) {
		AccountManager accountManager = AccountManager.get(context);
		final String belong = accountManager
				.getUserData(account, ZenoAccountKey.USER_ID.name());
		Cursor cursor = context.getContentResolver().query(
				ContactTable.contactsUri, null,
				"belong=" + belong, null, null);
		DatabaseHelper mHelper = DatabaseHelper.getInstance(context);
		SQLiteDatabase database = mHelper.getWritableDatabase();
		database.beginTransaction();
		// There is no catch here, so an exception rolls the transaction back in finally and rises
		// to onPerformSync.
		try {
			while (cursor != null && cursor.moveToNext()) {
				final String friendId = cursor.getString(cursor
						.getColumnIndex("_id"));
				WebFriendInfo webFriendInfo = friendsById.get(friendId);
				if (webFriendInfo != null) {
					ContentValues values = friendToValues(webFriendInfo);
					database.update(
							"contacts",
							values,
							"_id=" + friendId
									+ " and belong="
									+ belong, null);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			database.setTransactionSuccessful();
			context.getContentResolver().notifyChange(ContactTable.contactsUri, null);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 同步位置信息
	 * @param context
	 * @param account
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static void syncLocationInfo(Context context, Account account) throws InterruptedException, ExecutionException {
		AccountManager accountManager = AccountManager.get(context);
		final String userId = accountManager.getUserData(account,
				ZenoAccountKey.USER_ID.name());
		final String longitude = accountManager.getUserData(account, ZenoAccountKey.LONGITUDE.name());
		final String latitude = accountManager.getUserData(account, ZenoAccountKey.LATITUDE.name());

		// A missing stored longitude or latitude is sent as "0".
		RequestFuture<String> future = RequestFuture.newFuture();
		Request request = CommonWebClient.getUserInfo(userId, TextUtils
				.isEmpty(longitude) ? "0" : longitude,
				TextUtils.isEmpty(latitude) ? "0" : latitude, future, future);
		RequestQueueManager.getInstance(context).addToRequestQueue(request);
		// Blocks the sync thread until Volley delivers a result; a request error surfaces as
		// ExecutionException and skips all the storing below.
		String response = future.get();
		// An empty response stores nothing and skips the friend update.
		if (!TextUtils.isEmpty(response)) {
			MemberInfoParser memberInfoParser = MemberInfoParser.create();
			memberInfoParser.parse(response);
			Bundle memberInfo = memberInfoParser.getMemberInfo();
			
			// Every parsed member field is written into the account's user data under the parser's
			// key.
			for (String key : memberInfo.keySet()) {
				accountManager.setUserData(account, key,
						memberInfo.getString(key));
			}

			context.sendBroadcast(new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
			// The same response is parsed a second time, now for the friend map keyed by id
			// string.
			final FriendMapParser parser = new FriendMapParser();
			parser.parse(response);
			syncFriends(context, account, parser.getFriendsById());
		}
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		// Accounts without a stored USER_ID are skipped, which keeps syncUserInfo's parseInt from
		// seeing a missing value.
		if (!TextUtils.isEmpty(AccountManager.get(getContext())
				.getUserData(account, ZenoAccountKey.USER_ID.name()))) {
			try {
				// Both branches run the same two steps, so the only request that skips them
				// carries EXTRA_GROUP_SYNC without EXTRA_CONTACT_SYNC. syncUserInfo runs first; if
				// it throws, syncLocationInfo is skipped and the exception is only printed.
				if (extras.containsKey("EXTRA_CONTACT_SYNC")) {
					syncUserInfo(getContext(), account);
					syncLocationInfo(getContext(), account);
				} else if (!extras.containsKey("EXTRA_GROUP_SYNC")) {
					syncUserInfo(getContext(), account);
					syncLocationInfo(getContext(), account);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
