/*
 * Fills the login password field when the user picks an account name from the dropdown. It finds
 * the stored account whose name exactly equals the picked item and reads that account's saved
 * password from the AccountManager.
 */
package com.velbetor.only.youshi.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velbetor.youshi.lib.account.AccountStore;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final LoginFragment loginFragment;
    final AccountManager accountManager;

    AccountItemClickListener(LoginFragment loginFragment, AccountManager accountManager) {
        this.loginFragment = loginFragment;
        this.accountManager = accountManager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dropdown is built from plain account-name strings, so the clicked item is the
        // username. Accounts are fetched again on every click. If no name matches, the loop ends
        // and the password field keeps its text.
        String username = (String) parent.getItemAtPosition(position);
        Account[] accounts = AccountStore.create(loginFragment.getActivity()).getAccounts();
        for(Account account : accounts) {
            if(TextUtils.equals(username, account.name)) {
                String userPassword = accountManager.getPassword(account);
                loginFragment.passwordInput.setText(userPassword);
                return;
            }
        }
    }
}
