/*
 * Keeps the login form in step with the account field. After every edit it looks for a stored
 * account whose name equals the whole typed text, fills in that account's saved password and loads
 * its small avatar with Picasso. Otherwise it puts back the default portrait.
 */
package com.velbetor.only.youshi.fragment;

import android.accounts.Account;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.squareup.picasso.Picasso;

class AccountTextWatcher implements TextWatcher {
    final LoginFragment loginFragment;

    AccountTextWatcher(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        Account[] accounts = AccountStore.create(loginFragment.getActivity()).getAccounts();
        for(Account account : accounts) {
            if(TextUtils.equals(str, account.name)) {
                String userPassword = loginFragment.accountManager.getPassword(account);
                loginFragment.passwordInput.setText(userPassword);
                String smallHead = loginFragment.accountManager.getUserData(account, ZenoAccountKey.SMALL_HEAD_PIC_PATH.name());
                // Cancelling first stops an avatar load started by an earlier keystroke from
                // landing on the view after this one.
                Picasso.with(loginFragment.getContext()).cancelRequest(loginFragment.avatarView);
                if (!TextUtils.isEmpty(smallHead)) {
                    Picasso.with(loginFragment.getContext())
                            .load(smallHead)
                            .error(R.drawable.portrait)
                            .placeholder(R.drawable.portrait)
                            .into(loginFragment.avatarView);
                    return;
                }
            }
        }
        // Reached when no name matches, or when the matching account has no avatar path. For
        // example, while typing "ab" toward "abc", each keystroke resets the avatar until the text
        // is exactly "abc".
        Picasso.with(loginFragment.getContext()).cancelRequest(loginFragment.avatarView);
        loginFragment.avatarView.setImageResource(R.drawable.portrait);
    }

}
