/*
 * Handles cancellation of the skippable update dialog. Only when built with checkFromMeFragment
 * true does it store true under "hulue" in the default shared preferences. VersionResponseListener
 * reads that flag to stop showing the skippable dialog.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

final class SkipReminderCancelListener implements DialogInterface.OnCancelListener {
	final boolean checkFromMeFragment ;
	final Context mContext;
	
	
	 SkipReminderCancelListener(boolean checkFromMeFragment, Context mContext) {
		super();
		this.checkFromMeFragment = checkFromMeFragment;
		this.mContext = mContext;
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		// 选择跳过！
		if (checkFromMeFragment) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			Editor edit = sp.edit();
			edit.putBoolean("hulue", true); // Saving boolean - key/value pair
			// commit writes synchronously, so the flag is stored before any later check reads it.
			edit.commit();
		}

	}
}
