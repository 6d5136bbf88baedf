/*
 * Handles the upload reply for a micro class package. applyUrl splits the reply on ';', takes the
 * first part as the cover URL when there are two or more parts, and takes the last part as the
 * package URL. The uploaded zip is then moved to the file that HttpCache maps to that URL. The
 * inherited onResponse stores and sends the message afterwards.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import com.quanelia.zenolib.util.HttpCache;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassMessage;

/**
 * The micro class package was uploaded. The reply is "coverUrl;packageUrl" (or the package URL
 * alone); the local package is kept as the cached copy of that URL.
 */
class AttachmentCacheCallback extends MessageUpdateCallback {
    final File zipFile;

    AttachmentCacheCallback(Context context, File zipFile, MicroClassMessage microClassMessage, String guid,
                            TcpConnection connection, SQLiteDatabase db, int fromId, int goalId,
                            MessageType messageType, long messageTime, String friendGuid) {
        super(microClassMessage, context, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid);
        this.zipFile = zipFile;
    }

    @Override
    void applyUrl(String url) {
        MicroClassMessage message = (MicroClassMessage) content;
        String[] urls = url.split(";");
        // With the reply "c;p" the cover becomes c and the package becomes p. With "p" alone,
        // coverUrl is left as it was.
        if (urls.length > 1) {
            message.coverUrl = urls[0];
        }
        message.weikeUrl = urls[urls.length - 1];
        // The zip is moved rather than copied, so after a successful rename it is no longer at its
        // old path.
        zipFile.renameTo(HttpCache.getInstance(context).getFile(message.weikeUrl));
    }
}
