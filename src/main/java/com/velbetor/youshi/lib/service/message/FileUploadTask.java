/*
 * Runs as an AsyncTask over one file. doInBackground reads the whole file, base64-encodes it and
 * records its extension. onPostExecute, on the main thread, then queues the request built by
 * MessageRequestFactory.uploadWeike. Success goes to a MessageUpdateCallback, which puts the
 * returned URL into the FileMessage. Failure, whether in reading or in uploading, goes to a
 * DocumentErrorListener, which marks the message sendFailed.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Base64;

import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.request.upload.MessageRequestFactory;
import com.velbetor.youshi.lib.util.RequestQueueManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;

/** Reads and encodes a file off the main thread, then uploads it like the other attachments. */
class FileUploadTask extends AsyncTask<File, Void, String> {
    final FileMessage fileMessage;
    final MessageUpdateCallback callback;
    final DocumentErrorListener errorListener;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders those two
     * steps.
     */
    String format;

    FileUploadTask(FileMessage fileMessage, Context context, String guid, TcpConnection connection, SQLiteDatabase db,
                   int fromId, int goalId, MessageType messageType, long messageTime, String friendGuid) {
        this.fileMessage = fileMessage;
        callback = new MessageUpdateCallback(fileMessage, context, guid, connection, db, fromId, goalId, messageType, messageTime, friendGuid);
        errorListener = new DocumentErrorListener(context, guid);
    }

    @Override
    protected String doInBackground(File... files) {
        // Only files[0] is used. For example, "notes.pdf" gives the format "pdf", and a name
        // without a dot gives an empty string.
        format = FilenameUtils.getExtension(files[0].getName());
        try {
            // The file is held in memory twice, once raw and once encoded. Base64.DEFAULT also
            // inserts line breaks into the output.
            return Base64.encodeToString(FileUtils.readFileToByteArray(files[0]), Base64.DEFAULT);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String data) {
        // A null result means the read failed, so the message is marked failed and no request is
        // queued.
        if (data == null) {
            errorListener.onErrorResponse(null);
            return;
        }
        // The sender id goes into the request as a decimal string, alongside the guid, the
        // extension and the encoded data.
        RequestQueueManager.getInstance(callback.context).addToRequestQueue(MessageRequestFactory.uploadWeike(
                String.valueOf(callback.fromId), callback.guid, format, data, callback, errorListener));
    }
}
