/*
 * Stores outgoing chat, group, friend-request, invite and group-change messages in the local
 * "messages" table and pushes them to a server over a TcpConnection. The public send methods build
 * a content object and save it with status preSend. Saving refreshes the conversation's notes row,
 * notifies observers on four content URIs, and for chat or group starts MessageService or
 * GroupService with the row's guid as intent data. sendMessage takes a connection and a guid,
 * marks the row as sending, reloads it and dispatches on message type and content type.
 * Attachments with a "file" URI are first uploaded as Volley requests, and the rest of the send
 * state goes to the listener objects; other content goes straight to sendToServer, which writes
 * sendSucceed or sendFailed back to the row.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.base.ByteStruct;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.GroupHeader;
import com.velbetor.youshi.lib.group.GroupType;
import com.velbetor.youshi.lib.group.protocol.MessageHolder;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.AddLinkerRequest;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.message.struct_v3.IdList;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassMessage;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.VoiceMessage;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.request.upload.MessageRequestFactory;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.FileHasher;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.google.common.base.Objects;
import com.quanelia.zenolib.util.BitmapUtils;
import com.quanelia.zenolib.util.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Has no fields; all state lives in the messages and notes tables, and every public method is
 * static.
 */
public class MessageSender {
	/**
	 * Text needs no upload. The guid is a random UUID with its dashes stripped, which gives 32 hex
	 * characters. The time is stored in seconds, so 1700000000123 ms becomes 1700000000.
	 */
	public static void sendTextMessage(Context context, String from, String email, MessageType type, int fromId, int toId, String text) {
		TextMessage textMessage = new TextMessage(email, from, text);
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, textMessage, System.currentTimeMillis() / 1000);
	}

	public static void sendImageFile(Context context, String from, String email, MessageType type, int fromId, int toId, File file) {
		// A null or missing file returns without creating a row or giving any feedback to the
		// caller.
		if (file == null) return;
		if (!file.exists()) return;

		// Keeping a "file" URI here is what later makes sendImageMessage upload the bytes instead
		// of sending the URL as it is.
		String fileUrl = Uri.fromFile(file).toString();
		String md5 = FileHasher.computeHash(file);
		// The hash and byte length are stored as strings inside the message XML.
		String length = String.valueOf(file.length());
		ImageMessage imageMessage = new ImageMessage(email, from, fileUrl, md5, length);
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, imageMessage, System.currentTimeMillis() / 1000);
	}

	/**
	 * The duration is stored as its decimal string, so 12 becomes "12"; the file URI later
	 * triggers the mp3 upload in sendVoiceMessage.
	 */
	public static void sendVoiceFile(Context context, String from, String email, MessageType type, int fromId, int toId, File file, int duration) {
		if (file == null) return;
		if (!file.exists()) return;

		String fileUrl = Uri.fromFile(file).toString();
		String md5 = FileHasher.computeHash(file);
		String length = String.valueOf(file.length());
		VoiceMessage voiceMessage = new VoiceMessage(email, from, fileUrl, String.valueOf(duration), md5, length);
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, voiceMessage, System.currentTimeMillis() / 1000);
	}

	public static void sendDocumentFile(Context context, String from, String email, MessageType type, int fromId, int toId, File file) {
		if (file == null) return;
		if (!file.exists()) return;

		// The display name is kept apart from the URL, so the receiver sees the original file
		// name.
		String fileName = file.getName();
		String fileUrl = Uri.fromFile(file).toString();
		String md5 = FileHasher.computeHash(file);
		String length = String.valueOf(file.length());
		FileMessage fileMessage = new FileMessage(email, from, fileName, fileUrl, md5, length);
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, fileMessage, System.currentTimeMillis() / 1000);
	}

	/**
	 * The file is treated as a folder: its children are zipped when the message is sent.
	 */
	public static void sendMicroClassFile(Context context, String from, String email, MessageType type, int fromId, int toId, File file, FormatMessage.Mode mode) {
		if (file == null) return;
		if (!file.exists()) return;

		// The cover path depends on the mode. For a folder /x/lesson, SinglePage gives
		// /x/lesson/_cover.jpg, and any other mode gives /x/lesson/view/source/_cover.jpg.
		File coverFile = new File(file, mode == FormatMessage.Mode.SinglePage ? "_cover.jpg" : "/view/source/_cover.jpg");
		String coverUrl = Uri.fromFile(coverFile).toString();
		String weikeUrl = Uri.fromFile(file).toString();
		// The uuid is left empty for locally created micro classes; only sendFormatMessage passes
		// one in.
		String uuid = "";
		String md5 = FileHasher.computeHash(file);
		String length = String.valueOf(file.length());
		MicroClassMessage microClassMessage = new MicroClassMessage(email, from, mode, coverUrl, weikeUrl, uuid, md5, length);
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, microClassMessage, System.currentTimeMillis() / 1000);
	}

	/**
	 * Builds a micro class message from URLs that already exist, with empty hash and length. If
	 * coverUrl is not a "file" URI, sending skips the upload and transmits the XML directly.
	 */
	public static void sendFormatMessage(Context context, String from, String email, int fromId, int toId, MessageType type,
	                                     String coverUrl, String weikeUrl, String uuid, FormatMessage.Mode mode) {
		MicroClassMessage microClassMessage = new MicroClassMessage(email, from, mode, coverUrl, weikeUrl, uuid, "", "");
		String guid = UUID.randomUUID().toString().replace("-", "");
		saveAndNotify(context, type, fromId, toId, guid, microClassMessage, System.currentTimeMillis() / 1000);
	}

	private static void sendMicroClassMessage(final Context context, final TcpConnection connection, final SQLiteDatabase db, final int fromId, final int goalId, final MessageType messageType, final String guid, final long messageTime, final String friendGuid, final MicroClassMessage microClassMessage) {
		// The choice to upload is made from the scheme of coverUrl, while the archive itself is
		// built from weikeUrl.
		Uri webUrl = Uri.parse(microClassMessage.coverUrl);
		if (webUrl != null && Objects.equal(webUrl.getScheme(), "file")) {
			try {
				// The micro class folder is zipped into a .wxr archive before upload
				File file = new File(Uri.parse(microClassMessage.weikeUrl).getPath());
				// The archive sits next to the folder, so /x/lesson produces /x/lesson.wxr.
				File zipFile = new File(file.getParentFile(), file.getName() + ".wxr");
				// If the path is not a directory, listFiles returns null and the resulting
				// exception lands in the catch below, which marks the row failed.
				ZipUtil.zipFiles(Arrays.asList(file.listFiles()), zipFile);
				FileInputStream fin = new FileInputStream(zipFile);
				// The whole archive is held in memory and Base64-encoded into the request body.
				byte[] data = new byte[(int) zipFile.length()];
				fin.read(data);
				fin.close();
				String encodeFileData = Base64.encodeToString(data, Base64.DEFAULT);

				// The success listener receives everything sendToServer needs, and the error
				// listener receives only the context and the guid.
				Request request = MessageRequestFactory.uploadWeike(String.valueOf(fromId), guid, "wxr", encodeFileData,
						new AttachmentCacheCallback(context, zipFile, microClassMessage, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid),
						new DocumentErrorListener(context, guid));
				RequestQueueManager.getInstance(context).addToRequestQueue(request);
			} catch (Exception e) {
				// Any failure while zipping, reading or encoding marks the row sendFailed through
				// the content resolver rather than through db.
				ContentValues values = new ContentValues();
				values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
				context.getContentResolver().update(MessageTable.messagesUri, values, "guid=?", new String[]{guid});
			}
		} else {
			// A non-file cover means the content is already online, so the stored XML is sent
			// unchanged.
			sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, microClassMessage.toXml(), friendGuid);
		}
	}

	private static void sendImageMessage(final Context context, final TcpConnection connection, final SQLiteDatabase db, final int fromId, final int goalId, final MessageType messageType, final String guid, final long messageTime, final String friendGuid, final ImageMessage imageMessage) {
		Uri webUrl = Uri.parse(imageMessage.url);
		// TextUtils.equals tolerates a null scheme, so a URL without a scheme takes the
		// direct-send branch.
		if (TextUtils.equals(webUrl.getScheme(), "file")) {
			String path = webUrl.getPath();
			// The image is decoded through BitmapUtils with 1024 passed as both the width and the
			// height bound.
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 1024, 1024);
			// A decode failure goes through the same error listener as a failed upload, with a
			// null error.
			if (bitmap == null) {
				new DocumentErrorListener(context, guid).onErrorResponse(null);
				return;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Every image is re-encoded as JPEG at quality 100 whatever its source format, which
			// is why the upload extension is fixed to "jpg".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] data = baos.toByteArray();
			String encodeFileData = Base64.encodeToString(data, Base64.DEFAULT);

			// The width and height sent are those of the decoded bitmap, not of the file on disk.
			Request request = MessageRequestFactory.uploadImage(String.valueOf(fromId), "jpg", encodeFileData,
					String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight()),
					new ImageUploadListener(context, bitmap, imageMessage, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid),
					new DocumentErrorListener(context, guid));
			// Only the application context is handed to the request queue.
			RequestQueueManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
		} else {
			sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, imageMessage.toXml(), friendGuid);
		}
	}

	private static void sendFileMessage(final Context context, final TcpConnection connection, final SQLiteDatabase db, final int fromId, final int goalId, final MessageType messageType, final String guid, final long messageTime, final String friendGuid, final FileMessage fileMessage) {
		Uri webUrl = Uri.parse(fileMessage.url);
		if (TextUtils.equals(webUrl.getScheme(), "file")) {
			String path = webUrl.getPath();
			File file = new File(path);
			// The upload runs in FileUploadTask, which receives the file through execute and
			// everything needed to finish the send through its constructor.
			new FileUploadTask(fileMessage, context, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid).execute(file);
		} else {
			sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, fileMessage.toXml(), friendGuid);
		}
	}

	private static void sendVoiceMessage(final Context context, final TcpConnection connection, final SQLiteDatabase db, final int fromId, final int goalId, final MessageType messageType, final String guid, final long messageTime, final String friendGuid, final VoiceMessage voiceMessage) {
		Uri webUrl = Uri.parse(voiceMessage.url);
		if (TextUtils.equals(webUrl.getScheme(), "file")) {
			String path = webUrl.getPath();
			try {
				File file = new File(path);
				FileInputStream fin = new FileInputStream(file);
				// The voice file is read fully into memory in a single read call, and its length
				// is cast to int.
				byte[] data = new byte[(int) file.length()];
				fin.read(data);
				fin.close();
				String encodeFileData = Base64.encodeToString(data, Base64.DEFAULT);

				// The extension is fixed to "mp3" and the duration string from the message is
				// passed on with the upload.
				Request request = MessageRequestFactory.uploadVoice(String.valueOf(fromId), "mp3", encodeFileData, voiceMessage.duration,
						new MessageUpdateCallback(voiceMessage, context, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid),
						new DocumentErrorListener(context, guid));
				RequestQueueManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
			} catch (Exception e) {
				// A read or encoding failure marks the row sendFailed, and no request is queued.
				ContentValues values = new ContentValues();
				values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
				context.getContentResolver().update(MessageTable.messagesUri, values, "guid=?", new String[]{guid});
			}
		} else {
			sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, voiceMessage.toXml(), friendGuid);
		}
	}

	/**
	 * Expects a guid created by one of the save or insert methods. It runs on whatever thread
	 * calls it and may block on connection.send.
	 */
	public static void sendMessage(Context context, TcpConnection connection, String guid) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		ContentValues statusValues = new ContentValues();
		statusValues.put("messageStatus", MessageTable.Status.sending.ordinal());
		// The row is marked as sending through statusUri before it is read. If no row matches,
		// this update affects nothing and the method ends quietly.
		context.getContentResolver().update(MessageTable.statusUri, statusValues, "guid=?", new String[]{guid});
		Cursor cursor = db.query("messages", null, "guid=?", new String[]{guid}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int fromId = cursor.getInt(cursor.getColumnIndex("fromId"));
				int goalId = cursor.getInt(cursor.getColumnIndex("toId"));
				MessageType messageType = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("messageType")));
				// The message column holds the XML built by toXml, and the extend column is
				// forwarded as friendGuid.
				String message = cursor.getString(cursor.getColumnIndex("message"));
				String extend = cursor.getString(cursor.getColumnIndex("extend"));
				long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
				switch (messageType) {
					case chat:
					case group: {
						FormatMessage formatMessage = new FormatMessage();
						formatMessage.parse(message);
						MessageContent messageContent = formatMessage.getEntry();
						// Attachments are uploaded first; plain text goes straight to the server
						switch (messageContent.type) {
							case text:
								sendToServer(context, connection, false, db, fromId, goalId, messageType, guid, messageTime, message, extend);
								break;
							case image:
								sendImageMessage(context, connection, db, fromId, goalId, messageType, guid, messageTime, extend,
										(ImageMessage) messageContent);
								break;
							case voice:
								sendVoiceMessage(context, connection, db, fromId, goalId, messageType, guid, messageTime, extend,
										(VoiceMessage) messageContent);
								break;
							case file:
								sendFileMessage(context, connection, db, fromId, goalId, messageType, guid, messageTime, extend,
										(FileMessage) messageContent);
								break;
							case microClass:
								sendMicroClassMessage(context, connection, db, fromId, goalId, messageType, guid, messageTime, extend,
										(MicroClassMessage) messageContent);
								break;
							// Content types not listed here leave the row in sending status,
							// because nothing later updates it.
							default:
								break;
						}
						break;
					}
					case add: {
						// The add message itself is sent with broadcast set to true. The linker
						// command below runs whether or not that send succeeded.
						sendToServer(context, connection, true, db, fromId, goalId, messageType, guid, messageTime, message, extend);
						FormatMessageAdd formatMessageAdd = new FormatMessageAdd();
						formatMessageAdd.parse(message);
						AddMessage addMessage = formatMessageAdd.getEntry();
						switch (addMessage.type) {
							case del: {
								// Removing a friend sends Remove_Linkers with a one-element list
								// holding goalId.
								ArrayList<Integer> ids = new ArrayList<>();
								ids.add(goalId);
								IdList idList = new IdList(ids);
								if (connection != null && connection.send(new MessageEnvelope(Type.Remove_Linkers,
										TcpConnection.encodeFlag(fromId), 0L), idList)) {
									// Toasts are posted to the main looper so they run on the UI
									// thread whatever thread called sendMessage.
									new Handler(Looper.getMainLooper()).post(new LinkerToastRunnable(context, StringIds.oprate_succeed));
									// This break leaves the inner switch, so the failure toast is
									// skipped.
									break;
								}
								new Handler(Looper.getMainLooper()).post(new LinkerToastRunnable(context, StringIds.oprate_failed));
								break;
							}
							case msg:
								// Only an accepted request sends Add_Linker. A rejected one sends
								// nothing further and shows no toast.
								if (addMessage.accept) {
									AddLinkerRequest addLinkerRequest = new AddLinkerRequest(goalId);
									if (connection != null && connection.send(new MessageEnvelope(Type.Add_Linker,
											TcpConnection.encodeFlag(fromId), 0L), addLinkerRequest)) {
										new Handler(Looper.getMainLooper()).post(new LinkerToastRunnable(context, StringIds.add_friend_succeed));
									} else {
										new Handler(Looper.getMainLooper()).post(new LinkerToastRunnable(context, StringIds.add_friend_failed));
									}
								}
								break;
							default:
								break;
						}
						break;
					}
					case groupChange:
					case p2pInvite:
						// Group changes and invites need no upload and are sent with broadcast set
						// to true.
						sendToServer(context, connection, true, db, fromId, goalId, messageType, guid, messageTime, message, extend);
						break;
					// Any other message type, for example system, is left in sending status.
					default:
						break;
				}
			}
			// The cursor is closed whether or not a row matched.
			cursor.close();
		}
	}

	/**
	 * Copies the content of an existing row into a new row with a fresh guid and the current time,
	 * replacing the sender name and email. The original row is left untouched. The messageType
	 * argument is used instead of the stored one.
	 */
	public static void resendMessage(Context context, String from, String email, String guid, int fromId, int goalId, MessageType messageType) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		Cursor cursor = db.query("messages", null,
				"guid=?", new String[]{guid},
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				db.beginTransaction();
				String message = cursor.getString(cursor.getColumnIndex("message"));
				// A new guid is needed because saveAndNotify inserts a second row rather than
				// updating the first.
				String newGuid = UUID.randomUUID().toString().replace("-", "");
				FormatMessage messageEntry = new FormatMessage();
				// The stored XML is always parsed as a FormatMessage, whatever the row's type.
				messageEntry.parse(message);
				MessageContent messageContent = messageEntry.getEntry();
				messageContent.from = from;
				messageContent.email = email;
				saveAndNotify(context, messageType, fromId, goalId, newGuid, messageContent, System.currentTimeMillis() / 1000);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			cursor.close();
		}
	}

	/**
	 * Only chat starts MessageService and only group starts GroupService; any other type starts
	 * nothing. The guid is carried as the intent's data URI.
	 */
	public static void startSendService(Context context, MessageType messageType, String guid) {
		switch (messageType) {
			case group: {
				Intent sendIntent = new Intent(context, GroupService.class);
				sendIntent.setAction("sendMessageAction");
				sendIntent.setData(Uri.parse(guid));
				context.startService(sendIntent);
				break;
			}
			case chat: {
				Intent sendIntent = new Intent(context, MessageService.class);
				sendIntent.setAction("sendMessageAction");
				sendIntent.setData(Uri.parse(guid));
				context.startService(sendIntent);
				break;
			}
		}
	}

	/**
	 * Saves a message exactly as saveAndNotify does but starts no service, so a caller that wants
	 * it sent must follow up with startSendService.
	 */
	public static void saveMessage(Context context, MessageType type, int fromId, int goalId, String guid, MessageContent messageContent, long timeStamp) {
		ContentValues values = new ContentValues();
		// belong is always the sender, and goalId is also written as toId; extend is not set.
		values.put("belong", fromId);
		values.put("goalId", goalId);
		values.put("fromId", fromId);
		values.put("toId", goalId);
		values.put("messageType", type.ordinal());
		values.put("guid", guid);
		values.put("messageTime", timeStamp);
		values.put("message", messageContent.toXml());
		values.put("messageStatus", MessageTable.Status.preSend.ordinal());
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		// The insert and the notes update share one transaction, so the notes row never points to
		// an uncommitted message.
		db.beginTransaction();
		db.insert("messages", null, values);
		updateNotes(db, String.valueOf(fromId), goalId, type);
		db.setTransactionSuccessful();
		db.endTransaction();
		// Observers are notified only after the commit. Without these calls, views reading through
		// the provider would not see a row written through db.
		context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
		context.getContentResolver().notifyChange(MessageTable.statusUri, null);
		context.getContentResolver().notifyChange(NotesTable.notesUri, null);
		context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
	}

	/**
	 * Same save as saveMessage, followed by starting the send service for chat and group messages.
	 */
	private static void saveAndNotify(Context context, MessageType type, int fromId, int goalId, String guid, MessageContent messageContent, long timeStamp) {
		ContentValues values = new ContentValues();
		values.put("belong", fromId);
		values.put("goalId", goalId);
		values.put("fromId", fromId);
		values.put("toId", goalId);
		values.put("messageType", type.ordinal());
		values.put("guid", guid);
		values.put("messageTime", timeStamp);
		values.put("message", messageContent.toXml());
		values.put("messageStatus", MessageTable.Status.preSend.ordinal());
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		db.insert("messages", null, values);
		updateNotes(db, String.valueOf(fromId), goalId, type);
		db.setTransactionSuccessful();
		db.endTransaction();
		context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
		context.getContentResolver().notifyChange(MessageTable.statusUri, null);
		context.getContentResolver().notifyChange(NotesTable.notesUri, null);
		context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
		// Other types are saved but not sent from here.
		switch (type) {
			case chat: {
				Intent serviceIntent = new Intent(context, MessageService.class);
				serviceIntent.setAction("sendMessageAction");
				serviceIntent.setData(Uri.parse(guid));
				context.startService(serviceIntent);
				break;
			}
			case group: {
				Intent serviceIntent = new Intent(context, GroupService.class);
				serviceIntent.setAction("sendMessageAction");
				serviceIntent.setData(Uri.parse(guid));
				context.startService(serviceIntent);
				break;
			}
		}
	}

	/**
	 * For groups, broadcast is ignored. Every path ends with the row's status set to sendSucceed
	 * or sendFailed and observers notified.
	 */
	public static void sendToServer(final Context context, final TcpConnection connection, final boolean broadcast, final SQLiteDatabase db, final int fromId, final int goalId, final MessageType messageType, final String guid, final long messageTime, final String messageStr, final String friendGuid) {
		Packet header;
		ByteStruct data;
		switch (messageType) {
			case group: {
				// Group messages use the group protocol's Message2 wrapped in a MessageHolder,
				// with a GroupHeader of type sendMessage addressed to goalId.
				com.velbetor.youshi.lib.group.protocol.Message2 groupMessage = new com.velbetor.youshi.lib.group.protocol.Message2(fromId, messageType, guid, 0, messageTime, messageStr, friendGuid);
				data = new MessageHolder(groupMessage);
				header = new GroupHeader(TcpConnection.encodeFlag(fromId), goalId, GroupType.sendMessage);
				break;
			}
			default: {
				// Every non-group type, including add, p2pInvite and groupChange, goes through
				// SendMessage with the broadcast flag.
				Message2 message = new Message2(fromId, goalId, messageType, guid, messageTime, messageStr, friendGuid);
				SendMessage sendMessage = new SendMessage(broadcast, message);
				header = new MessageEnvelope(Type.Send_Message, TcpConnection.encodeFlag(fromId), goalId);
				Log.e("devlog", header.toString());
				Log.e("devlog", sendMessage.toString());
				data = sendMessage;
				break;
			}
		}
		ContentValues v = new ContentValues();
		try {
			// A null connection and a send that returns false both turn into exceptions, so one
			// catch records sendFailed for either.
			if (connection == null) {
				throw new Exception("BaseTcpClient is null");
			}
			if (!connection.send(header, data)) {
				throw new Exception("not sent");
			}
			v.put("messageStatus", MessageTable.Status.sendSucceed.ordinal());
		} catch (Exception e) {
			v.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
		}

		// The status is written through db directly, which is why the four URIs are notified by
		// hand afterwards.
		db.update("messages", v, "guid=?", new String[]{guid});
		context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
		context.getContentResolver().notifyChange(MessageTable.statusUri, null);
		context.getContentResolver().notifyChange(NotesTable.notesUri, null);
		context.getContentResolver().notifyChange(NotesTable.mergeNotesUri, null);
	}

	/**
	 * Returns the new guid, or null when the insert is ignored or fails; in that case no service
	 * is started. Unlike saveAndNotify, it neither updates notes nor notifies observers.
	 */
	public static String insertAddMessage(Context context, int fromId, int goalId, AddMessage addMessage) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		String guid = UUID.randomUUID().toString().replace("-", "");
		ContentValues cv = new ContentValues();
		cv.put("belong", fromId);
		cv.put("goalId", goalId);
		cv.put("fromId", fromId);
		cv.put("toId", goalId);
		cv.put("messageType", MessageType.add.ordinal());
		cv.put("guid", guid);
		cv.put("messageTime", System.currentTimeMillis() / 1000);
		cv.put("message", addMessage.toXml());
		cv.put("extend", "");
		cv.put("messageStatus", MessageTable.Status.preSend.ordinal());
		// With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the row is not inserted, and
		// that value is the sign checked here.
		if (db.insertWithOnConflict("messages", null, cv, SQLiteDatabase.CONFLICT_IGNORE) < 0) {
			guid = null;
		} else {
			// Friend requests are always routed through MessageService.
			Intent serviceIntent = new Intent(context, MessageService.class);
			serviceIntent.setAction("sendMessageAction");
			serviceIntent.setData(Uri.parse(guid));
			context.startService(serviceIntent);
		}
		return guid;
	}

	/**
	 * Starts MessageService only when the insert produced a guid; a null guid is returned to the
	 * caller unchanged.
	 */
	public static String sendP2pInvite(Context context, int fromId, int goalId, InviteMessage inviteMessage) {
		String guid = insertP2pInviteMessage(context, fromId, goalId, inviteMessage);
		if (!TextUtils.isEmpty(guid)) {
			Intent serviceIntent = new Intent(context, MessageService.class);
			serviceIntent.setAction("sendMessageAction");
			serviceIntent.setData(Uri.parse(guid));
			context.startService(serviceIntent);
		}
		return guid;
	}

	/**
	 * Inserts without starting any service, so sending it is left to the caller, as sendP2pInvite
	 * does.
	 */
	public static String insertP2pInviteMessage(Context context, int fromId, int goalId, InviteMessage inviteMessage) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		String guid = UUID.randomUUID().toString().replace("-", "");
		ContentValues cv = new ContentValues();
		cv.put("belong", fromId);
		cv.put("goalId", goalId);
		cv.put("fromId", fromId);
		cv.put("toId", goalId);
		cv.put("messageType", MessageType.p2pInvite.ordinal());
		cv.put("guid", guid);
		cv.put("messageTime", System.currentTimeMillis() / 1000);
		cv.put("message", inviteMessage.toXml());
		cv.put("extend", "");
		cv.put("messageStatus", MessageTable.Status.preSend.ordinal());
		if (db.insertWithOnConflict("messages", null, cv, SQLiteDatabase.CONFLICT_IGNORE) < 0) {
			guid = null;
		}
		return guid;
	}

	/**
	 * Group changes are sent through MessageService, not GroupService, and travel as a SendMessage
	 * with broadcast set to true.
	 */
	public static String insertGroupChangeMessage(Context context, int fromId, int goalId, GroupMessage groupMessage) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		String guid = UUID.randomUUID().toString().replace("-", "");
		ContentValues cv = new ContentValues();
		cv.put("belong", fromId);
		cv.put("goalId", goalId);
		cv.put("fromId", fromId);
		cv.put("toId", goalId);
		cv.put("messageType", MessageType.groupChange.ordinal());
		cv.put("guid", guid);
		cv.put("messageTime", System.currentTimeMillis() / 1000);
		cv.put("message", groupMessage.toXml());
		cv.put("extend", "");
		cv.put("messageStatus", MessageTable.Status.preSend.ordinal());
		if (db.insertWithOnConflict("messages", null, cv, SQLiteDatabase.CONFLICT_IGNORE) < 0) {
			guid = null;
		} else {
			Intent serviceIntent = new Intent(context, MessageService.class);
			serviceIntent.setAction("sendMessageAction");
			serviceIntent.setData(Uri.parse(guid));
			context.startService(serviceIntent);
		}
		return guid;
	}

	/**
	 * Points the conversation's notes row at its latest message, creating or removing the row as needed.
	 */
	public static synchronized void updateNotes(SQLiteDatabase db, String belong, int goalId, MessageType messageType) {
		// Both queries stay null for p2pInvite and for any type not listed, so the method then
		// does nothing.
		String checkNotesSql = null;
		String checkMessagesSql = null;

		// Add and system notes are kept one per belong regardless of goalId. Chat and group notes
		// are kept per goalId and belong.
		switch (messageType) {
			case add:
			case system:
				// belong is concatenated into the SQL text as given; the callers in this class
				// pass String.valueOf of an int.
				checkNotesSql = "select * from (SELECT notes.guid, notes.messageType, notes.belong, notes.goalId, messages.guid as MessageGuid FROM notes left join messages on notes.guid=messages.guid and notes.belong=messages.belong ) where "
						+ "messageType=" + messageType.ordinal() + " and belong=" + belong;
				// The newest message is picked by messageTime in descending order, one row only.
				checkMessagesSql = "SELECT * FROM messages WHERE "
						+ "messageType=" + messageType.ordinal() + " and "
						+ "belong=" + belong + " ORDER BY messageTime desc LIMIT 1";
				break;
			case p2pInvite:
				break;
			case chat:
			case group:
				checkNotesSql = "select * from (SELECT notes.guid, notes.messageType, notes.belong, notes.goalId, messages.guid as MessageGuid FROM notes left join messages on notes.guid=messages.guid and notes.belong=messages.belong ) where "
						+ "goalId=" + goalId + " and messageType=" + messageType.ordinal() + " and belong=" + belong;
				checkMessagesSql = "SELECT * FROM messages WHERE goalId=" + goalId + " and "
						+ "messageType=" + messageType.ordinal() + " and "
						+ "belong=" + belong + " ORDER BY messageTime desc LIMIT 1";
				break;
		}
		if (!TextUtils.isEmpty(checkNotesSql)) {
			Cursor checkNotesCursor = db.rawQuery(checkNotesSql, null);
			if (checkNotesCursor != null) {
				Cursor checkMsgsCursor = db.rawQuery(checkMessagesSql, null);
				if (checkMsgsCursor != null) {
					ContentValues cv = new ContentValues();
					// For example, a notes row pointing to guid A with newest message B is
					// rewritten to B, and it is deleted when the conversation has no messages
					// left.
					if (checkNotesCursor.moveToFirst()) {
						String guid = checkNotesCursor.getString(checkNotesCursor.getColumnIndex("guid"));
						if (checkMsgsCursor.moveToFirst()) {
							cv.put("guid", checkMsgsCursor.getString(checkMsgsCursor.getColumnIndex("guid")));
							cv.put("belong", belong);
							cv.put("messageType", messageType.ordinal());
							cv.put("goalId", goalId);
							// With CONFLICT_REPLACE, if the update collides with a uniqueness
							// constraint, the colliding row is replaced rather than the update
							// failing.
							db.updateWithOnConflict("notes", cv, "guid=? and belong=" + belong, new String[]{guid}, SQLiteDatabase.CONFLICT_REPLACE);
						} else {
							db.delete("notes", "guid=? and belong=" + belong, new String[]{guid});
						}
					} else {
						// Without a notes row, one is created only when a message exists. For add
						// and system types, the goalId stored is the one passed to this call.
						if (checkMsgsCursor.moveToFirst()) {
							cv.put("guid", checkMsgsCursor.getString(checkMsgsCursor.getColumnIndex("guid")));
							cv.put("belong", belong);
							cv.put("messageType", messageType.ordinal());
							cv.put("goalId", goalId);
							db.insertWithOnConflict("notes", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
						}
					}
					checkMsgsCursor.close();
				}
				checkNotesCursor.close();
			}
		}
	}
}
