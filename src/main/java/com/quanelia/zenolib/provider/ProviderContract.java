package com.quanelia.zenolib.provider;

import android.net.Uri;

/**
 * Base content URI of the provider.
 */
public class ProviderContract {
	/**
	 * This authority must equal the one registered in ZenoProvider's UriMatcher.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.only.youshi.zeno.provider");
}
