/*
 * Collects the _id of every contact with isFriend 1 whose belong matches the account's user id,
 * then sends them with the account number parsed as a long in an IdListPacket, in a Friend_Data
 * envelope built from localId and server.id. friendSyncPending is cleared only if send returns
 * true, so a failed send is tried again on the next broadcast.
 */
package com.velbetor.youshi.lib.service;

import android.database.Cursor;

import com.velbetor.youshi.lib.message.MessageEnvelope;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.IdListPacket;
import com.velbetor.youshi.lib.provider.table.ContactTable;

import java.util.ArrayList;

class FriendSyncTask implements Runnable {

    final FriendSyncReceiver receiver;

    FriendSyncTask(FriendSyncReceiver _receiver) {
        this.receiver = _receiver;
    }

    @Override
    public void run() {
        ArrayList<Integer> friendIds = new ArrayList<Integer>();
        Cursor c = receiver.service.getContentResolver().query(ContactTable.CONTENT_URI,
                new String[] { "_id" },
                "isFriend==1 and belong==" + receiver.service.account.getUserId(), null, null);
        // With a null cursor an empty id list is still sent.
        if (c != null) {
            while (c.moveToNext()) {
                friendIds.add(c.getInt(c.getColumnIndex("_id")));
            }
            c.close();
        }
        IdListPacket idListPacket = new IdListPacket(
                Long.parseLong(receiver.service.account.getAccount()),
                friendIds);
        MessageEnvelope envelope = new MessageEnvelope(Type.Friend_Data, receiver.service.localId,
                receiver.service.server.id);
        if (receiver.service.send(envelope, idListPacket)) {
            receiver.service.friendSyncPending = false;
        }
    }
}
