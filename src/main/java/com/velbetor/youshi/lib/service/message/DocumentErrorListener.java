/*
 * A Volley error callback that sets the message with this guid to sendFailed through the content
 * resolver's status URI. FileUploadTask also calls it directly, with a null error, when it cannot
 * read the file.
 */
package com.velbetor.youshi.lib.service.message;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.lib.provider.table.MessageTable;

/** An attachment upload failed: the message is marked sendFailed so it can be resent. */
class DocumentErrorListener implements Response.ErrorListener {
    final Context context;
    final String guid;

    DocumentErrorListener(Context context, String guid) {
        this.context = context;
        this.guid = guid;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ContentValues values = new ContentValues();
        // The column stores the enum's ordinal, so reordering MessageTable.Status changes the
        // meaning of values already stored.
        values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
        context.getContentResolver().update(MessageTable.statusUri, values, "guid=?", new String[]{guid});
    }
}
