/*
 * Negative-button handler for the skippable update dialog. It sets the "hulue" preference to true,
 * but only when checkFromMeFragment is true. Otherwise a click only dismisses the dialog, as
 * AlertDialog buttons do.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

final class SkipReminderClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Set once at construction; it decides whether a click stores anything.
	 */
	final boolean checkFromMeFragment ;
	final Context mContext;
	
	SkipReminderClickListener(boolean checkFromMeFragment, Context mContext) {
		super();
		this.checkFromMeFragment = checkFromMeFragment;
		this.mContext = mContext;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 选择跳过！
		if (checkFromMeFragment) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			Editor edit = sp.edit();
			edit.putBoolean("hulue", true); // Saving boolean - key/value pair
			edit.commit();
		}

	}
}
