/*
 * Keeps the app's accounts in the Android AccountManager under the type "com.only.youshi.account"
 * and marks the current one with a "defaultAccount" user-data flag of "1" or "0". saveAccount and
 * logout change that flag, getDefaultAccount finds the first account carrying "1", and
 * getLoginInfo builds a ZenoAccount from it. Moving away from the current account, or logging out
 * of it, runs AccountCleaner on it and stops MessageService and GroupService. storeAccount and
 * logout end with the ACCOUNT_USER_INFO_SYNC_CARRY_OUT broadcast.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;

import java.util.Set;

public class AccountStore implements AccountWriter {

	public static AccountStore create(Context context) {
		return new AccountStore(context);
	}

	private Context context;
	private final AccountManager accountManager;

	public AccountStore(Context context) {
		this.context = context.getApplicationContext();
		accountManager = AccountManager.get(this.context);
	}

	/**
	 * Reads every ZenoAccountKey name from the account's user data into a bundle; a key that was
	 * never written comes through with a null value.
	 */
	private Bundle accountToBundle(Account account) {
		Bundle bundle = new Bundle();
		for (ZenoAccountKey zenoAccountKey : ZenoAccountKey.values()) {
			final String userData = accountManager.getUserData(account,
					zenoAccountKey.name());
			bundle.putString(zenoAccountKey.name(), userData);
		}

		return bundle;
	}

	public ZenoAccount getLoginInfo() {
		Account account = getDefaultAccount();
		ZenoAccount zenoAccount = null;
		if (account != null) {
			String password = accountManager.getPassword(account);
			zenoAccount = new ZenoAccount(account.name, password,
					accountToBundle(account));
		}

		return zenoAccount;
	}

	@Override
	public boolean saveAccount(ZenoAccount account) {
		// Returns true when an existing account with the same name was updated; otherwise it
		// returns what addAccountExplicitly reports for the new account.
		Account[] accounts = getAccounts();
		boolean status = true;
		boolean exist = false;
		for (int i = 0; i < accounts.length; i++) {
			Account systemAccount = accounts[i];
			if (Objects.equal(systemAccount.name, account.getAccountName())) {
				// storeAccount runs before the flag is set, so a "defaultAccount" key inside the
				// supplied data cannot override the "1" written next.
				storeAccount(account);
				accountManager.setUserData(systemAccount,
						"defaultAccount", "1");
				exist = true;
			} else {
				String defaultAccount = accountManager.getUserData(systemAccount,
						"defaultAccount");
				// 更新默认账号
				if ("1".equals(defaultAccount)) {
					accountManager.setUserData(systemAccount,
							"defaultAccount", "0");
					AccountCleaner.clear(accounts[i]);
					context.stopService(new Intent(context, MessageService.class));
					context.stopService(new Intent(context, GroupService.class));
				}
			}
		}

		if (!exist) {
			Account newAccount = new Account(account.getAccountName(),
					"com.only.youshi.account");
			Bundle userData = account.getData();
			userData.putString("defaultAccount", "1");
			status = accountManager.addAccountExplicitly(newAccount,
					account.getPassword(), userData);
		}
		return status;
	}

	/**
	 * Scans accounts in the order AccountManager returns them and stops at the first one flagged
	 * "1"; returns null when none is flagged.
	 */
	public Account getDefaultAccount() {
		Account[] accounts = getAccounts();
		Account defaultAccount = null;

		for (int i = 0; i < accounts.length; i++) {
			Account account = accounts[i];
			final String flag = accountManager.getUserData(account,
					"defaultAccount");
			if ("1".equals(flag)) {
				defaultAccount = account;
				break;
			}
		}
		return defaultAccount;
	}

	/**
	 * Writes the password and each key of the data bundle onto the account matched by name and
	 * type; when the data is null, only the password is set and no broadcast is sent.
	 */
	public void storeAccount(ZenoAccount account) {
		Account systemAccount = new Account(account.getAccountName(),
				"com.only.youshi.account");
		accountManager.setPassword(systemAccount, account.getPassword());
		if (account.getData() != null) {
			Set<String> keySet = account.getData().keySet();
			for (String key : keySet) {
				accountManager.setUserData(systemAccount, key, account.getData()
						.getString(key));
			}

			context.sendBroadcast(new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
		}
	}

	public Account[] getAccounts() {
		return accountManager
				.getAccountsByType("com.only.youshi.account");
	}

	/**
	 * 
	 * 登出时将默认账号置为空
	 * 
	 */
	public boolean logout() {

		Account defaultAccount = getDefaultAccount();

		boolean status = false;
		if (defaultAccount != null) {
			AccountCleaner.clear(defaultAccount);
			accountManager.setUserData(defaultAccount,
					"defaultAccount", "0");
			context.sendBroadcast(new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
			context.stopService(new Intent(context, MessageService.class));
			context.stopService(new Intent(context, GroupService.class));
			status = true;
		}

		return status;
	}
}
