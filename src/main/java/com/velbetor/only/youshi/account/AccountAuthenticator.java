/*
 * Connects the Android account framework to the app. Adding an account opens MainActivity instead
 * of returning a result Bundle. Removing an account first clears its local data through
 * AccountCleaner and stops MessageService and GroupService, then gives the framework's default
 * removal answer. Every other callback returns null, so confirming credentials, editing
 * properties, fetching tokens, querying features and updating credentials give no result here. The
 * context passed to the constructor is the one used to start the activity and to stop the
 * services.
 */
package com.velbetor.only.youshi.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbetor.only.youshi.MainActivity;
import com.velbetor.youshi.lib.account.AccountCleaner;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept so the callbacks can start an activity and stop services with the context the
     * authenticator service passed in.
     */
    private final Context context;

    public AccountAuthenticator(Context con) {
        super(con);
        context = con;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType,
                             String authTokenType,
                             String[] requiredFeatures,
                             Bundle options) {
        Intent intent = new Intent(context,
                                   MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is the authenticator service, not
        // an Activity, and starting an activity from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Returning null gives the AccountManager no result Bundle, so this method itself creates
        // no account.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account,
                                     Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        return null;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response,
                                           Account account) throws NetworkErrorException {
        // Local account data is cleared before the services are stopped and before the framework
        // gets the removal answer.
        AccountCleaner.clear(account);
        // 退出帐号的时候相关service的状态需要重置
        context.stopService(new Intent(context,
                                       MessageService.class));
        context.stopService(new Intent(context,
                                       GroupService.class));
        // The base implementation's answer is returned unchanged, so the removal decision is left
        // to the framework default after the cleanup above.
        return super.getAccountRemovalAllowed(response,
                                              account);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account,
                               String authTokenType,
                               Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account,
                              String[] features) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account,
                                    String authTokenType,
                                    Bundle options) {
        return null;
    }

}
