/*
 * Holds the provider's root content Uri, which each table class extends with its own path segment,
 * and inherits the BaseColumns _ID and _COUNT names.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderContract implements BaseColumns {

    public static final Uri contentUri = Uri.parse( "content://com.only.youshi.lib.provider" );

}
