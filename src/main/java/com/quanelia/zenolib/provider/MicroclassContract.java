package com.quanelia.zenolib.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the microclass table.
 */
public class MicroclassContract implements BaseColumns {
	/*
	 * _id: INTEGER fullname: TEXT thumbnails: TEXT weikepath: TEXT
	 * create_time: TEXT file_mode: TEXT uuid: TEXT
	 */
	public static final Uri getMicroclassUri(String account) {
		return ProviderContract.CONTENT_URI.buildUpon()
				.appendPath("account").appendPath(account)
				.appendPath("microclass").build();
	}

}
