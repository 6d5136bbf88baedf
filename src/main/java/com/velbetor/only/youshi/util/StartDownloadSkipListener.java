/*
 * Positive-button handler for the skippable update dialog. When checkFromMeFragment is true it
 * first removes the "hulue" preference, so a later check shows the dialog again. In every case it
 * then starts DownloadFileService with the "url" extra and shows a toast.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class StartDownloadSkipListener implements
		android.content.DialogInterface.OnClickListener {

	final boolean checkFromMeFragment;
	final Context mContext;
	final String url;

	StartDownloadSkipListener(boolean checkFromMeFragment, Context mContext,
			String url) {
		super();
		this.checkFromMeFragment = checkFromMeFragment;
		this.mContext = mContext;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The flag is cleared and committed before the service starts, so it is gone even if
		// starting the download throws.
		if (checkFromMeFragment) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			Editor edit = sp.edit();
			edit.remove("hulue");
			edit.commit();
		}

		Intent intent = new Intent();

		intent.setClass(mContext, DownloadFileService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		mContext.startService(intent);
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_LONG).show();
	}

}
