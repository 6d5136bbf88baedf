/*
 * Handles the tab configuration response. The response is parsed, and only when it yields a
 * non-empty version is the raw text stored as TABS user data on the current account and a sync
 * broadcast sent.
 */
package com.velbetor.only.youshi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.angli.MainTabParser;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

/**
 * 保存主界面标签配置<br>
 * 依赖:activity
 */

class MainTabsListener implements Response.Listener<String> {
	final MainActivity activity;
	
	MainTabsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		MainTabParser mainTabParser = new MainTabParser();
		mainTabParser.parse(response);
		if (!TextUtils.isEmpty(mainTabParser.getMainTab().version)) {
			Bundle requestSettings = new Bundle();
			requestSettings.putString(ZenoAccountKey.TABS.name(), response);
			// The Account is rebuilt from the account name and the app's account type, so it must
			// match an account the AccountManager holds for setUserData to apply.
			Account activeAccount = new Account(activity.getAccount().getAccountName(), "com.only.youshi.account");
			AccountManager.get(activity.getApplicationContext())
					.setUserData(activeAccount, ZenoAccountKey.TABS.name(), response);
			activity.sendBroadcast(new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
		}
	}

}
