/*
 * Receives decoded server packets for the logged-in account and turns them into local database
 * rows, content-change notifications and in-app broadcasts. Each incoming MessageEnvelope passes
 * from onPacketReceived to handleMessage, which switches on its type: it stores chat, add-friend
 * and system messages, handles invitation and group-change signals, pulls pending offline
 * messages, tracks which contacts are online, and replies to the server with count updates.
 * onCreate loads the account, registers the receivers and posts the OnlineNotifyTask. onReconnect
 * replaces that task under the same lock onDestroy uses. onDestroy shuts the handler thread down
 * and resets the connection. The service also watches the clipboard for conference links and sends
 * messages passed to it in start intents.
 */
package com.velbetor.youshi.lib.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.WindowManager;

import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.account.AccountCleaner;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.AddInfoMessage;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.group.protocol.EndPoint;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.GetMessage;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.IntPairStruct;
import com.velbetor.youshi.lib.message.struct_v3.IntStringStruct;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageCount;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.OfflineNotify;
import com.velbetor.youshi.lib.message.struct_v3.OnlineNotify;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.UserStatusStruct;
import com.velbetor.youshi.lib.provider.ChatDataWriter;
import com.velbetor.youshi.lib.provider.DatabaseHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NotesTable;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.service.message.MessageSender;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Implements the clipboard listener so that copied conference links can be offered for opening.
 */
public class MessageService extends BaseTcpService implements
        ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Login info loaded in onCreate; when it is null the service stops itself and never registers
     * its receivers.
     */
    ZenoAccount account;
    /**
     * Its id is the destination of every envelope this service sends back to the server.
     */
    ServerEntry server;
    /**
     * Endpoint id of this terminal. It is the sender of outgoing envelopes, and it is compared
     * with messageEnvelope.senderId to tell this terminal apart from the user's other terminals.
     */
    long localId;

    /**
     * Makes sure the friend upload runs at most once per service instance, however many
     * Upload_Friends requests arrive.
     */
    boolean friendsUploaded = false;
    /** Set when the server asks for the friend list; FriendSyncTask sends it and clears this. */
    public boolean friendSyncPending;
    /**
     * 联系人在线状态. contactId,<设备类型，contactId>
     */
    SparseArray<SparseIntArray> onlineMap = new SparseArray<SparseIntArray>();

    /**
     * The task currently posted to the handler. It is replaced in onReconnect and marked closed in
     * onDestroy, and both do this while holding the service's monitor.
     */
    OnlineNotifyTask notifyTask;
    private DatabaseHelper databaseHelper;

    /**
     * The cast holds because createPacket always supplies a MessageEnvelope, so the base class
     * hands back that same type.
     */
    @Override
    public void onPacketReceived(Packet data, ByteBuffer byteBuffer) {
        MessageEnvelope message = (MessageEnvelope) data;
        handleMessage(message, byteBuffer);
    }

    /**
     * The byte buffer holds the payload that follows the envelope header, and each case parses it
     * into the struct for its type. Types that have no case are ignored.
     */
    public void handleMessage(MessageEnvelope messageEnvelope,
                              ByteBuffer byteBuffer) {
        Type type = Type.fromValue(messageEnvelope.type);

        switch (type) {
            case Send_Message:
                // After the stored-or-not decision below, every Send_Message that does not come
                // from this user is acknowledged to the server, unless an early return skips it.
                SendMessage sendMessage = new SendMessage(byteBuffer);
                // 只有加好友、系统和聊天消息写入本地会话
                boolean storeMessage = true;
                // Add-friend messages keep storeMessage true, so they are written to the
                // conversation by the generic store step after this branch.
                if (sendMessage.message.messageType == MessageType.add) {
                    FormatMessageAdd formatMessageAdd = new FormatMessageAdd();
                    formatMessageAdd.parse(sendMessage.message.content);
                    AddMessage addMessage = formatMessageAdd.getEntry();
                    switch (addMessage.type) {
                        // For request and ack, the early return skips both local storage and the
                        // count acknowledgement when the sending endpoint belongs to the logged-in
                        // user.
                        case request:
                        case ack:
                            // 如果消息是从自己发出的 服务器又将其转发回来 则对自己的消息不做处理
                            if (userIdOf(messageEnvelope.senderId) == Integer
                                    .parseInt(account.getUserId()))
                                return;
                            break;
                        case msg: {
                            // A msg add-message from a user who is not yet a friend row for this
                            // account creates that contact and a local info message, then falls
                            // through to the del refresh.
                            SQLiteDatabase db = DatabaseHelper.getInstance(this)
                                    .getWritableDatabase();
                            Cursor cursor = db.query("contacts", null, "_id="
                                            + sendMessage.message.fromId + " and belong="
                                            + account.getUserId() + " and isFriend=1",
                                    null, null, null, null);
                            int c = 0;
                            if (cursor != null) {
                                c = cursor.getCount();
                                cursor.close();
                            }

                            // A count of zero means no row matches this id, this account and
                            // isFriend=1.
                            if (c == 0) {
                                ContentValues cv = new ContentValues();
                                String name = addMessage.from;
                                String bookLabel = com.quanelia.zenolib.util.PinyinConverter
                                        .getInstance()
                                        .convert(name, 3).toUpperCase();
                                // Worked cases: bookLabel "LI" gives sortKey "L". bookLabel "3X"
                                // starts below 'A', so sortKey becomes "#" and bookLabel "#3X". An
                                // empty label gives "#" and then bookLabel "#".
                                String sortKey;
                                if (TextUtils.isEmpty(bookLabel)) {
                                    sortKey = String.valueOf("#");
                                } else {
                                    sortKey = String
                                            .valueOf(bookLabel.charAt(0))
                                            .toUpperCase();
                                }
                                // Only ASCII letters are kept as section keys; digits, symbols and
                                // non-Latin characters all fall into "#".
                                char ch = sortKey.charAt(0);
                                if (ch < 'A' || (ch > 'Z' && ch < 'a')
                                        || ch > 'z') {
                                    sortKey = "#";
                                    bookLabel = sortKey + bookLabel;
                                }

                                // The contact row uses the sender's user id as its primary key, so
                                // CONFLICT_IGNORE leaves an existing row with that id unchanged.
                                cv.put("_id",
                                        sendMessage.message.fromId);
                                cv.put("email", addMessage.email);
                                cv.put("displayName", name);
                                cv.put("bookLabel", bookLabel);
                                cv.put("sortKey", sortKey);
                                cv.put("belong", account.getUserId());
                                cv.put("isFriend", true);
                                // 如果已经存在则忽略本次插入
                                db.insertWithOnConflict("contacts", "_id", cv,
                                        SQLiteDatabase.CONFLICT_IGNORE);
                                // Local info entry whose text comes from the add_info string
                                // resource. It is saved as a chat message from this user to the
                                // new friend.
                                AddInfoMessage addInfoMessage = new AddInfoMessage(
                                        "",
                                        "",
                                        getResources().getString(
                                                StringIds.add_info));
                                // The timestamp is passed in whole seconds, with a fresh random
                                // UUID as the guid.
                                MessageSender.saveMessage(this, MessageType.chat,
                                        Integer.parseInt(account.getUserId()),
                                        sendMessage.message.fromId, UUID.randomUUID()
                                                .toString(), addInfoMessage, System
                                                .currentTimeMillis() / 1000);
                            }
                        }
                            // 与 del 一样需要刷新好友
                        case del:
                            // Runs for del and also for msg through the fall-through, so the
                            // friend data is refreshed after a friend is added or removed.
                            AccountCleaner.update(this);
                            break;
                        default:
                            break;
                    }
                } else if (sendMessage.message.messageType == MessageType.groupChange) {
                    if (sendMessage.message.fromId != Integer.parseInt(account
                            .getUserId())) {
                    }
                    // 重启群组服务
                    Intent resetIntent = new Intent(this, GroupService.class);
                    // Stopping and then starting GroupService restarts it, so it picks up the
                    // changed group state. The group-change message itself is never stored.
                    stopService(resetIntent);
                    startService(resetIntent);
                    storeMessage = false;
                } else if (sendMessage.message.messageType == MessageType.p2pInvite
                        || sendMessage.message.messageType == MessageType.meetInvite) {
                    // 会话的对方id
                    int talkerId = TextUtils.equals(
                            String.valueOf(sendMessage.message.fromId),
                            account.getUserId()) ? sendMessage.message.toId
                            : sendMessage.message.fromId;

                    // For invitations the talker is the other party: toId when this user sent it,
                    // fromId otherwise.
                    FormatMessageInvite inviteMessage = new FormatMessageInvite();
                    inviteMessage.parse(sendMessage.message.content);

                    InviteMessage formatInvite = inviteMessage.getInviteMessage();
                    switch (formatInvite.type) {
                        // An ack from this user is only reported when another of the user's
                        // endpoints produced it; the invitation UI is then told it was handled
                        // elsewhere. An ack from the other party carries its result.
                        case ack:
                            if (sendMessage.message.fromId == Integer.parseInt(account
                                    .getUserId())) {
                                // 本人发起的邀请
                                if (messageEnvelope.senderId != localId) {
                                    // 由本人的其它终端处理时才通知本地
                                    Intent inviteAck = new Intent(
                                            "com.only.youshi.InviteProcessedAction");
                                    inviteAck.setPackage(getPackageName());
                                    inviteAck.putExtra("inviteId",
                                            formatInvite.inviteId);
                                    sendBroadcast(inviteAck);
                                }
                            } else {
                                // 对方的邀请确认
                                Intent inviteAck = new Intent(
                                        "com.only.youshi.InviteAckAction");
                                inviteAck.setPackage(getPackageName());
                                inviteAck.putExtra("inviteId", formatInvite.inviteId);
                                inviteAck.putExtra("ack", formatInvite.result);
                                sendBroadcast(inviteAck);
                            }
                            break;
                        // Mirrors the ack rules: a cancel made on another of the user's terminals
                        // becomes InviteProcessedAction, and a cancel from the other party becomes
                        // InviteCancelAction.
                        case cancel:
                            if (sendMessage.message.fromId == Integer.parseInt(account
                                    .getUserId())) {
                                // 本人发起的取消
                                if (messageEnvelope.senderId != localId) {
                                    // 由本人的其它终端取消时才通知本地
                                    Intent inviteCancel = new Intent(
                                            "com.only.youshi.InviteProcessedAction");
                                    inviteCancel.setPackage(getPackageName());
                                    inviteCancel.putExtra("inviteId",
                                            formatInvite.inviteId);
                                    sendBroadcast(inviteCancel);
                                }
                            } else {
                                // 对方的取消操作
                                Intent inviteCancel = new Intent(
                                        "com.only.youshi.InviteCancelAction");
                                inviteCancel.setPackage(getPackageName());
                                inviteCancel.putExtra("inviteId",
                                        formatInvite.inviteId);
                                sendBroadcast(inviteCancel);
                            }
                            break;
                        // Only invitations from other users are stored, already marked read. The
                        // request broadcast fires only when the insert returns a non-negative
                        // result.
                        case request:
                            if (sendMessage.message.fromId != Integer
                                    .parseInt(account.getUserId())) {
                                // 只处理他人发来的邀请
                                SQLiteDatabase db = databaseHelper
                                        .getWritableDatabase();
                                if (ChatDataWriter.insertMessage(db,
                                        userIdOf(localId), talkerId,
                                        sendMessage.message,
                                        MessageTable.Status.read) >= 0) {
                                    Intent inviteRequest = new Intent(
                                            "com.only.youshi.InviteRequestAction");
                                    inviteRequest.setPackage(getPackageName());
                                    inviteRequest.putExtra("guid",
                                            sendMessage.message.guid);
                                    // Ordered broadcast, so receivers run one at a time.
                                    sendOrderedBroadcast(inviteRequest, null);
                                }
                            }
                            break;
                    }
                    // Invitation messages skip the generic store whatever their type, because the
                    // request case has already stored what it needs.
                    storeMessage = false;
                } else if (sendMessage.message.messageType != MessageType.system
                        && sendMessage.message.messageType != MessageType.chat) {
                    // Any message type besides add, system and chat, and the types handled above,
                    // is dropped here rather than stored.
                    storeMessage = false;
                }

                if (storeMessage) {
                    // The insert, the notes update and the change notifications run inside one
                    // transaction, which is committed unconditionally once the insert has been
                    // tried.
                    SQLiteDatabase db = databaseHelper.getWritableDatabase();
                    db.beginTransaction();
                    // 会话的对方id
                    int talkerId = TextUtils.equals(
                            String.valueOf(sendMessage.message.fromId),
                            account.getUserId()) ? sendMessage.message.toId
                            : sendMessage.message.fromId;
                    // Example with this user 100: from 200 to 100 gives talker 200, which differs
                    // from toId 100, so the message is unread. From 100 to 200 gives talker 200,
                    // which equals toId, so it is read.
                    boolean unread = talkerId != sendMessage.message.toId ? true
                            : false;
                    // The notes update, the broadcast and the URI notifications happen only when
                    // insertMessage returns a non-negative result.
                    if (ChatDataWriter.insertMessage(db, userIdOf(localId),
                            talkerId, sendMessage.message, unread ? MessageTable.Status.unRead : MessageTable.Status.read) >= 0) {
                        MessageSender.updateNotes(db, account.getUserId(),
                                talkerId, sendMessage.message.messageType);
                        // The new-message broadcast goes out only for incoming unread messages,
                        // not for copies of this user's own messages.
                        if (unread) {
                            Intent intent = new Intent();
                            intent.setAction("com.only.youshi.imServer.newMessageAction");
                            intent.setPackage(getPackageName());
                            sendOrderedBroadcast(intent, null);
                        }
                        // Observers of both the message URIs and the note URIs are notified, since
                        // a new message changes the conversation list as well.
                        getContentResolver()
                                .notifyChange(MessageTable.messageUri, null);
                        getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
                        getContentResolver().notifyChange(NotesTable.notesUri,
                                null);
                        getContentResolver().notifyChange(
                                NotesTable.mergeNotesUri, null);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }

                // Messages from anyone other than this endpoint's user are acknowledged.
                // Notify-flagged messages are acknowledged by guid with Update_NotifyCount; the
                // others reset the sender's pending count with Update_MessageCount and 0.
                if (sendMessage.message.fromId != userIdOf(localId)) {
                    if (sendMessage.isNotify) {
                        IntStringStruct intStringStruct = new IntStringStruct(
                                sendMessage.message.fromId, sendMessage.message.guid);
                        send(new MessageEnvelope(Type.Update_NotifyCount,
                                localId, server.id), intStringStruct);
                    } else {
                        IntPairStruct intPairStruct = new IntPairStruct(
                                sendMessage.message.fromId, 0);
                        send(new MessageEnvelope(Type.Update_MessageCount,
                                localId, server.id), intPairStruct);
                    }
                }

                break;
            case Get_Message:
                // Reply to a Get_Message request sent from the Offline_Notify case. Every message
                // in it belongs to the conversation with getMessage.userId.
                GetMessage getMessage = new GetMessage(byteBuffer);
                if (getMessage.messages.size() > 0) {
                    SQLiteDatabase db = databaseHelper
                            .getWritableDatabase();
                    db.beginTransaction();
                    boolean isNewContact = false;
                    Cursor cursor = db.query("contacts", null, "_id="
                            + getMessage.userId + " and belong="
                            + account.getUserId() + " and isFriend=1", null,
                            null, null, null);
                    if (cursor != null) {
                        // The flag is true when a friend row exists for this sender under this
                        // account. Messages are then stored unread; otherwise they are stored as
                        // read.
                        isNewContact = cursor.moveToFirst();
                        cursor.close();
                    }
                    for (int i = 0; i < getMessage.messages.size(); i++) {
                        Message2 message = getMessage.messages.get(i);
                        // Insert results are not checked here, so the notes update and the
                        // broadcast run even if some inserts fail.
                        ChatDataWriter.insertMessage(db, userIdOf(localId),
                                getMessage.userId, message,
                                isNewContact ? MessageTable.Status.unRead : MessageTable.Status.read);
                    }
                    getContentResolver().notifyChange(MessageTable.messageUri,
                            null);
                    getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);
                    // Notes are updated once per batch, always as chat type, rather than once per
                    // message.
                    MessageSender.updateNotes(db, account.getUserId(),
                            getMessage.userId, MessageType.chat);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    // The notes URIs are notified only after the transaction has ended, while the
                    // message URIs are notified before the commit.
                    getContentResolver()
                            .notifyChange(NotesTable.notesUri, null);
                    getContentResolver().notifyChange(
                            NotesTable.mergeNotesUri, null);
                    Intent intent = new Intent();
                    intent.setAction("com.only.youshi.imServer.newMessageAction");
                    intent.setPackage(getPackageName());
                    sendOrderedBroadcast(intent, null);
                }
                // Runs even for an empty batch, so the server's pending count for this sender is
                // always reset to 0.
                IntPairStruct intPairStruct = new IntPairStruct(
                        getMessage.userId, 0);
                send(new MessageEnvelope(Type.Update_MessageCount, localId,
                        server.id), intPairStruct);
                break;
            case Online_Notify:
                // Marks each reported endpoint's contact as online and records which device types
                // are online in onlineMap.
                OnlineNotify onlineNotify = new OnlineNotify(byteBuffer);
                if (!onlineNotify.endPoints.isEmpty()) {
                    SQLiteDatabase sqLiteDatabase = databaseHelper
                            .getWritableDatabase();
                    sqLiteDatabase.beginTransaction();
                    for (int i = 0; i < onlineNotify.endPoints.size(); i++) {
                        EndPoint endPoint = onlineNotify.endPoints.get(i);
                        // One contact can appear several times, once per device. Each device type
                        // gets its own entry in the contact's inner map.
                        int contactId = userIdOf(endPoint.epId);
                        short deviceType = deviceTypeOf(endPoint.epId);

                        if (onlineMap.get(contactId) == null) {
                            onlineMap.put(contactId, new SparseIntArray());
                        }
                        (onlineMap.get(contactId))
                                .put(deviceType/* 设备类型 */, contactId);

                        ContentValues values = new ContentValues();
                        values.put("isOnline", true);
                        values.put("contactStatus", endPoint.status.value);
                        // Rows are matched on _id only, not on the owning account, and all rows
                        // are updated in one transaction before observers are notified.
                        sqLiteDatabase.update("contacts", values, "_id="
                                + contactId, null);
                    }

                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                    getContentResolver().notifyChange(ContactTable.contactsUri, null);
                    getContentResolver().notifyChange(NotesTable.notesUri,
                            null);
                    getContentResolver().notifyChange(
                            NotesTable.mergeNotesUri, null);
                }
                break;
            case Offline:
                // An Offline whose sender is this terminal's own endpoint means this terminal was
                // logged out, so the app is told to log out.
                if (messageEnvelope.senderId == localId) {
                    // 本终端下线
                    Intent kickOut = new Intent();
                    kickOut.setAction("com.only.youshi.logout");
                    kickOut.setPackage(getPackageName());
                    sendBroadcast(kickOut);
                } else {
                    // Another endpoint went offline. Its device entry is removed, and the contact
                    // is marked offline only once no device entries remain.
                    int contactId = userIdOf(messageEnvelope.senderId);
                    short deviceType = deviceTypeOf(messageEnvelope.senderId);

                    SparseIntArray map = onlineMap.get(contactId);
                    if (map != null) {
                        // The stored value is the contact id, so the entry is only deleted when
                        // that id is positive. For example, contact 200 on device type 1 is stored
                        // as 1→200, and 200 > 0 removes it.
                        if (map.get(deviceType/* 设备类型 */) > 0)
                            map.delete(deviceType);
                        if (map.size() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("isOnline", false);
                            values.put("contactStatus", 0);
                            // This update goes through the content resolver rather than the
                            // database helper, and the note URIs are notified only if a row
                            // changed.
                            int c = getContentResolver().update(
                                    ContactTable.contactsUri, values,
                                    "_id=" + contactId, null);
                            if (c > 0) {
                                getContentResolver().notifyChange(
                                        NotesTable.notesUri, null);
                                getContentResolver()
                                        .notifyChange(
                                                NotesTable.mergeNotesUri,
                                                null);
                            }
                        }
                    }
                }
                break;
            case Offline_Notify:
                // Carries per-sender pending counts and full pending messages. The two parts are
                // handled independently.
                OfflineNotify offlineNotify = new OfflineNotify(byteBuffer);
                if (!offlineNotify.messageCounts.isEmpty()) {
                    for (int i = 0; i < offlineNotify.messageCounts.size(); i++) {
                        MessageCount messageCount = offlineNotify.messageCounts.get(i);
                        // For each sender with a positive count, one Get_Message request is sent.
                        // Its reply is handled by the Get_Message case.
                        if (messageCount.count > 0) {
                            // 有新消息
                            GetMessage getMessageRequest = new GetMessage(
                                    messageCount.fromUid, messageCount.count);
                            send(new MessageEnvelope(Type.Get_Message,
                                    localId, server.id), getMessageRequest);
                        }
                    }
                }
                if (!offlineNotify.messages.isEmpty()) {
                    SQLiteDatabase db = databaseHelper
                            .getWritableDatabase();
                    db.beginTransaction();
                    for (int i = 0; i < offlineNotify.messages.size(); i++) {
                        Message2 message = offlineNotify.messages.get(i);
                        // Same talker rule as for live messages. Offline messages are always
                        // stored unread, including this user's own.
                        int talkerId = TextUtils.equals(
                                String.valueOf(message.fromId),
                                account.getUserId()) ? message.toId
                                : message.fromId;

                        if (ChatDataWriter.insertMessage(db,
                                userIdOf(localId), talkerId, message,
                                MessageTable.Status.unRead) >= 0) {
                            MessageSender.updateNotes(db,
                                    account.getUserId(), talkerId,
                                    message.messageType);
                        }

                        // Each offline message is acknowledged by guid whether or not its insert
                        // succeeded.
                        IntStringStruct intStringStruct = new IntStringStruct(
                                message.fromId, message.guid);
                        send(new MessageEnvelope(Type.Update_NotifyCount, localId,
                                server.id), intStringStruct);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    getContentResolver().notifyChange(MessageTable.messageUri,
                            null);
                    getContentResolver().notifyChange(MessageTable.mergeMessageUri, null);

                    getContentResolver().notifyChange(NotesTable.notesUri,
                            null);
                    getContentResolver().notifyChange(
                            NotesTable.mergeNotesUri, null);
                    Intent intent = new Intent();
                    intent.setAction("com.only.youshi.imServer.newMessageAction");
                    intent.setPackage(getPackageName());
                    // Unlike the other new-message broadcasts, this one is sent as a normal
                    // broadcast rather than an ordered one.
                    sendBroadcast(intent, null);
                }
                break;
            case Status_Changed:
                UserStatusStruct statusNotify = new UserStatusStruct(
                        byteBuffer);
                // The status change applies to the contact owning the sending endpoint, and the
                // note URIs are refreshed only when a row was updated.
                int contactId = userIdOf(messageEnvelope.senderId);
                ContentValues values = new ContentValues();
                values.put("contactStatus", statusNotify.status.value);
                int result = getContentResolver().update(ContactTable.contactsUri,
                        values, "_id=" + contactId, null);
                if (result > 0) {
                    getContentResolver().notifyChange(NotesTable.notesUri,
                            null);
                    getContentResolver().notifyChange(
                            NotesTable.mergeNotesUri, null);
                }
                break;
            case Upload_Friends:
                // Later Upload_Friends requests in the same service instance are ignored once the
                // flag has been set.
                if (!friendsUploaded) {
                    friendsUploaded = true;
                    AccountCleaner.uploadFriends(this);
                }
                break;
        }
    }

    @Override
    protected Packet createPacket() {
        // Gives the base class the packet type it decodes into, which onPacketReceived relies on.
        return newEnvelope();
    }

    @Override
    protected void onDisconnected() {
    }

    @Override
    protected void onReconnect() {
        // Holding the monitor keeps this from interleaving with onDestroy. The old task's pending
        // posts are removed and it is flagged closed before the replacement is posted.
        synchronized (this) {
            Log.e("MessageService", "立刻重新绑定服务---->");
            if (notifyTask != null) {
                handler.removeCallbacks(notifyTask);
                notifyTask.closed = true;
                notifyTask = null;
            }
            notifyTask = new OnlineNotifyTask(this);
            handler.post(notifyTask);
        }

    }

    private ClipboardManager clipboard;

    protected MessageEnvelope newEnvelope() {
        return new MessageEnvelope();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The account must be read before anything else, since a null account ends the service and
        // changes which resources are set up.
        account = AccountStore.create(this).getLoginInfo();
        databaseHelper = DatabaseHelper.getInstance(this);
        if (account == null) {
            stopSelf();
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.velbetor.youshi.lib.service.NetworkChanged");
            // Receivers are registered only when an account exists, matching the account check in
            // onDestroy that guards their unregistering.
            registerReceiver(networkReceiver, intentFilter);

            intentFilter = new IntentFilter();
            intentFilter.addAction("ACCOUNT_SYNC_NEW_FRIEND_VERSION_ONLY");
            registerReceiver(friendSyncReceiver, intentFilter);
            // Posting the online-notify task starts the first online/notify exchange on the
            // handler thread.
            this.notifyTask = new OnlineNotifyTask(this);
            handler.post(notifyTask);
        }
        // The clipboard listener is registered even when the service is stopping for lack of an
        // account. onDestroy removes it in either case.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(this);
        }
    }

    /**
     * Instance field initializers run when the service object is constructed, so both receivers
     * exist before onCreate registers them.
     */
    private BroadcastReceiver networkReceiver = new MessageNetworkReceiver(
            this);
    private BroadcastReceiver friendSyncReceiver = new FriendSyncReceiver(
            this);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister only what onCreate registered, since unregistering a receiver that was never
        // registered throws.
        if (account != null) {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(friendSyncReceiver);
        }
        // Closes the online task and ends the handler thread, so that nothing connects again.
        synchronized (this) {
            if (notifyTask != null) {
                // Only the flag is set here; the task is expected to check it and stop.
                notifyTask.closed = true;
            }
        }
        handler.getLooper().quit();
        // Drops the socket after the looper has quit, so no queued task can reconnect it.
        connection.resetConnection();
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(this);
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        // Reads only the first item of the clip; other items are ignored.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            // 非文本内容没有文字
            CharSequence text = clip.getItemAt(0).getText();
            // An empty string stands in for clips with no text, so the contains check below never
            // sees null.
            String itemStr = text != null ? text.toString() : "";
            if (itemStr.contains("DoJoinConf?confid")) {
                // The service has no activity window, so the dialog is built on the application
                // context and given a system alert window type before it is shown.
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                builder.setTitle(StringIds.app_name);
                builder.setMessage("是否用有师查看该课程？")
                        .setPositiveButton("确定",
                                new JoinConferenceClickListener(MessageService.this, itemStr))
                        .setNegativeButton("取消", null);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only "sendMessageAction" intents are handled. Their data URI, turned into a string,
            // is passed to MessageSender together with the open connection.
            if (TextUtils.equals(intent.getAction(), "sendMessageAction")) {
                MessageSender.sendMessage(this, connection, intent
                        .getData().toString());
            }
        }
        // 0 is the value of Service.START_STICKY_COMPATIBILITY.
        return 0;
    }
}
