/*
 * Checks the login form, then starts a LoginTask that authenticates in the background and reports
 * back to the LoginView. The presenter keeps the typed credentials so the task can read them when
 * it saves the account.
 */
package com.velbetor.youshi.lib.login;

import android.content.Context;
import android.text.TextUtils;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.account.AccountWriter;
import com.velbetor.youshi.lib.login.LoginView.LOGIN_ERROR;
import com.velbetor.youshi.lib.util.FileHasher;

public class LoginPresenter implements LoginAction {
    Context context;
    LoginView view;
    AccountWriter accountManager;
    String username;
    String password;
    public LoginPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        // The store gets the application context rather than the screen's own context.
        accountManager = AccountStore.create(context.getApplicationContext());
    }

    @Override
    public void login(String username, String password) {
        // Kept on the presenter because LoginTask reads them again after the request, when it
        // builds the saved account.
        this.username = username;
        this.password = password;

        // The username is checked first, so when both fields are empty only the username error is
        // shown.
        if (TextUtils.isEmpty(username)) {
            this.view.showUsernameError(LOGIN_ERROR.EMPTY);
        } else if (TextUtils.isEmpty(password)) {
            this.view.showPasswordError(LOGIN_ERROR.EMPTY);
        } else {
            view.showProgress(true);
            // A new task is made for each attempt because an AsyncTask executes only once; the
            // request carries the hashed password, not the typed one.
            new LoginTask(LoginPresenter.this).execute(username, FileHasher.hash(password));
        }
    }
}
