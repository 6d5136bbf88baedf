/*
 * Content provider contract for messages with two URIs, the messages path and the mergeMessages
 * path, each under three alias names and each with its own MIME types.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class MessageTable extends ProviderContract {

    public static final Uri messagesUri = contentUri.buildUpon().appendPath( "messages" ).build();

    public static final Uri messageUri = messagesUri;

    public static final Uri CONTENT_URI = messagesUri;

    public static final Uri mergeMessagesUri = contentUri.buildUpon().appendPath( "mergeMessages" ).build();

    public static final Uri mergeMessageUri = mergeMessagesUri;

    public static final Uri MERGE_URI = mergeMessagesUri;

    /** Status updates go through the merged view, which writes the messages table. */
    public static final Uri statusUri = mergeMessagesUri;

    public static String messageDirType = "vnd.android.cursor.dir/vnd.youshi.lib.messages";

    public static String messageItemType = "vnd.android.cursor.item/vnd.youshi.lib.message";

    public static String mergeMessageDirType = "vnd.android.cursor.dir/vnd.youshi.lib.merge.messages";

    public static String mergeMessageItemType = "vnd.android.cursor.item/vnd.youshi.lib.merge.message";

    /** Stored as the ordinal: unRead must stay 5, which the merged notes count as unread. */
    public enum Status {
        /**
         * Ordinals run from preSend 0 to unRead 5; add new constants only at the end so stored
         * values keep their meaning.
         */
        preSend, sending, sendSucceed, sendFailed, read, unRead;

        public static Status fromValue(int value) {
            // Indexes values() directly, so a value outside 0 to 5 throws
            // ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }
}
