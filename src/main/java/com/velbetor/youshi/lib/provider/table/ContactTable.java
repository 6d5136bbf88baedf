/*
 * Content provider contract for contacts: three names for one URI under the shared contentUri,
 * plus MIME types for directory and single-row results.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class ContactTable extends ProviderContract {

    public static final Uri contactsUri = contentUri.buildUpon().appendPath( "contacts" ).build();

    public static final Uri contactUri = contactsUri;

    public static final Uri CONTENT_URI = contactsUri;

    public static String dirType = "vnd.android.cursor.dir/vnd.youshi.lib.contacts";

    public static String itemType = "vnd.android.cursor.item/vnd.youshi.lib.contact";

}
