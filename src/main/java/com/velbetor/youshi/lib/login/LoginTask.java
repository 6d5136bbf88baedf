/*
 * Runs a login off the main thread. doInBackground authenticates the user and then requests a
 * token for the user's email through MenuRequestFactory. onPostExecute turns the outcome into
 * either a saved account with started services or an error for the view. A null LoginError means
 * success. The response and token fields carry results from the worker step to the main-thread
 * step.
 */
package com.velbetor.youshi.lib.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.velbetor.youshi.lib.account.AccountCleaner;
import com.velbetor.youshi.lib.request.angli.MenuRequestFactory;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

class LoginTask extends AsyncTask<String, Void, LoginError> {
    final LoginPresenter presenter;
    UserInfo response;
    String token;

    LoginTask(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns null on success or the reason for failure; it blocks, so it must run on the worker
     * thread.
     */
    protected LoginError authenticate(String... params) {
        LoginError error = null;

        try {
            response = RootApi.authUser(params[0], params[1]);

            // A positive userId means the credentials were accepted; zero or a negative id yields
            // BAD_AUTH.
            if (response.userId > 0) {
                // The future is passed as both the success and the error listener, so get() blocks
                // until the queued request answers and throws if the request fails.
                RequestFuture<String> future = RequestFuture.newFuture();
                Request request = MenuRequestFactory.createGetMenuRequest(response.email, future, future);
                RequestQueueManager.getInstance(presenter.context).addToRequestQueue(request);
                token = future.get();
                // A null or empty token is reported as NO_ONLY_ACCOUNT.
                if (TextUtils.isEmpty(token)) {
                    error = LoginError.NO_ONLY_ACCOUNT;
                } else {
                    error = null;
                }
            } else {
                error =  LoginError.BAD_AUTH;
            }
        } catch (Exception e) {
            // Any exception from the auth call, the queue or the wait, including an interrupted or
            // failed future, is reported as AUTH_TIMEOUT.
            error = LoginError.AUTH_TIMEOUT;
        }
        return error;
    }

    /**
     * Runs on the main thread; a non-null error goes straight to the view.
     */
    protected void handleResult(LoginError error) {
        super.onPostExecute(error);
        presenter.view.showProgress(false);

        if (error != null) {
            presenter.view.onLoginError(error);
        } else {
            // The account extras hold the user id as text, a NEED_AUTH flag of "true" and the
            // token under TABS.
            Bundle extras = new Bundle();
            extras.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(response.userId));
            extras.putString(ZenoAccountKey.NEED_AUTH.name(), "true");
            extras.putString(ZenoAccountKey.TABS.name(), token);
            ZenoAccount account = new ZenoAccount(presenter.username, presenter.password, extras);

            // Cleanup, service start and the success callback happen only after the account is
            // stored; a failed save reports ADD_ACCOUNT_FAILED.
            if (presenter.accountManager.saveAccount(account)) {
                // clean when successfully added account.
                AccountCleaner.update(presenter.context);

                presenter.context.startService(new Intent(presenter.context, MessageService.class));
                presenter.context.startService(new Intent(presenter.context, GroupService.class));
                presenter.view.onLoginSuccess();
            } else {
                presenter.view.showProgress(false);
                presenter.view.onLoginError(LoginError.ADD_ACCOUNT_FAILED);
            }
        }
    }

    @Override
    protected LoginError doInBackground(String... params) {
        return authenticate(params);
    }

    @Override
    protected void onPostExecute(LoginError error) {
        handleResult(error);
    }
}
