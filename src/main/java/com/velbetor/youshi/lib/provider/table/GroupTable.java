/*
 * Content provider contract for groups; groupsUri, groupUri and CONTENT_URI are the same URI, and
 * the two strings give the directory and single-row MIME types.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class GroupTable extends ProviderContract {

    public static final Uri groupsUri = contentUri.buildUpon().appendPath( "groups" ).build();

    public static final Uri groupUri = groupsUri;

    public static final Uri CONTENT_URI = groupsUri;

    public static String dirType = "vnd.android.cursor.dir/vnd.youshi.lib.groups";

    public static String itemType = "vnd.android.cursor.item/vnd.youshi.lib.group";

}
