/*
 * Parses the version-check reply, a JSON string. When result is "0" it compares the installed
 * versionCode with local_version and base_version. It records in shared preferences whether a
 * newer version exists, then picks the forced dialog, the skippable dialog, or nothing. Failures
 * are only printed.
 */
package com.velbetor.only.youshi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.only.youshi.R;
import com.google.common.base.Objects;

import org.json.JSONObject;

/**
 * 当前获取版本返回的消息！
 */
final class VersionResponseListener implements Response.Listener {
	final Context context;
	final boolean manualCheck ;
	
	VersionResponseListener(Context context,boolean manualCheck){
		this.context = context;
		this.manualCheck = manualCheck;
	}

	@Override
	public void onResponse(Object response) {
		// The response must be a String. Otherwise this cast throws outside the try block in
		// parseVersionResponse.
		parseVersionResponse((String)response) ;
	}
	
	public void parseVersionResponse(String jsonString){
		final boolean checkFromMeFragment = manualCheck;
		final Context mContext = context;
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			String resultString = jsonObject.getString("result");
			Log.v(this.getClass().getSimpleName(), resultString);

			if (Objects.equal("0", resultString)) {
				// 获取本地版本号！
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(
						context.getPackageName(), 0);
				int current = pi.versionCode;

				// All four fields are read before any decision. A reply missing Url1 or
				// version_descp1 therefore throws and does nothing, even when no update is needed.
				int base_version = jsonObject.getInt("base_version");
				int checkVersion = jsonObject.getInt("local_version");

				final String downUrl = jsonObject.getString("Url1");
				String descp = jsonObject.getString("version_descp1");

				// 需要升级！
				if (checkVersion > current) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(context);
					Editor edit = sp.edit();
					edit.putBoolean("newversion", true); // Saving boolean -
															// key/value pair
					edit.commit();

					// 已过最低支持版本！
					if (current < base_version) {
						UpdateChecker.showUpdateDialog(mContext, downUrl, descp);	
					} else {
						// 读取"跳过"状态！
						boolean hulue = sp.getBoolean("hulue", false);
						// The dialog is suppressed only when manualCheck is true and the hulue
						// flag is set.
						if (checkFromMeFragment && hulue) {

						} else {
							UpdateChecker.showUpdateDialogWithSkip(mContext, checkFromMeFragment, downUrl, descp);
						}

					}
				} else {

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(context);
					Editor edit = sp.edit();
					// Being up to date clears both flags, so a skip stored earlier cannot hide the
					// next newer release.
					edit.remove("newversion");
					edit.commit();

					edit = PreferenceManager.getDefaultSharedPreferences(
							context).edit();
					edit.remove("hulue");
					edit.commit();

					if (!checkFromMeFragment) {
						Toast.makeText(mContext, R.string.is_lastest_version,
								Toast.LENGTH_LONG).show();
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	
	}
}
