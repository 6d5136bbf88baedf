/*
 * Content provider contract for group membership rows: one groupUsers URI under contentUri,
 * exposed under three names, plus cursor MIME types for lists and single rows.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class GroupUserTable extends ProviderContract {

    public static final Uri groupUsersUri = contentUri.buildUpon().appendPath( "groupUsers" ).build();

    public static final Uri groupUserUri = groupUsersUri;

    public static final Uri CONTENT_URI = groupUsersUri;

    public static String dirType = "vnd.android.cursor.dir/vnd.youshi.lib.groupUsers";

    public static String itemType = "vnd.android.cursor.item/vnd.youshi.lib.groupUser";

}
