/*
 * When a view is clicked, marks the message with the stored guid as processed by setting its
 * hasProcessed column to 1 through the context's content resolver.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.view.View;

import com.velbetor.youshi.lib.provider.table.MessageTable;

class ProcessedClickListener implements View.OnClickListener {
    final MessageListFragment fragment;
    final String guid;
    ProcessedClickListener(MessageListFragment fragment, String guid) {
        this.guid = guid;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("hasProcessed", 1);
        // Rows are matched by the guid held since construction, quoted inline in the where clause
        // with no selection arguments.
        fragment.getContext().getContentResolver().update(MessageTable.messagesUri, contentValues, "guid=\"" + guid + "\"", null);
    }

}
