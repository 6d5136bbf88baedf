/*
 * Holds the content Uri and MIME type strings for the meet blacklist; the path segment matches the
 * meetBlackListTable SQLite table name.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class MeetBlackListTable extends ProviderContract {

    public static final Uri meetBlackListUri = contentUri.buildUpon().appendPath( "meetBlackListTable" ).build();

    public static String dirType = "vnd.android.cursor.dir/vnd.youshi.lib.meetBlackList";

    public static String itemType = "vnd.android.cursor.dir/vnd.youshi.lib.meetBlackListItem";

}
