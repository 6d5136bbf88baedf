/*
 * Handles the upload reply for a picture. applyUrl puts the returned URL into the ImageMessage,
 * then writes the bitmap it already holds to the disk cache file that AQUtility derives from that
 * URL. The inherited onResponse then stores the message and sends it.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.androidquery.util.AQUtility;
import com.quanelia.zenolib.util.DiskCache;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

/** The picture was uploaded: it is cached under its URL, so the chat shows it without a download. */
class ImageUploadListener extends MessageUpdateCallback {
    final Bitmap bitmap;

    ImageUploadListener(Context context, Bitmap bitmap, ImageMessage imageMessage, String guid, TcpConnection connection,
                        SQLiteDatabase db, int fromId, int goalId, MessageType messageType, long messageTime, String friendGuid) {
        super(imageMessage, context, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid);
        this.bitmap = bitmap;
    }

    @Override
    void applyUrl(String url) {
        ((ImageMessage) content).url = url;
        // This runs inside applyUrl, so the picture is already on disk before onResponse updates
        // the database row and starts the send thread.
        DiskCache.getInstance(context).save(AQUtility.getCacheFile(AQUtility.getCacheDir(context), url), bitmap);
    }
}
