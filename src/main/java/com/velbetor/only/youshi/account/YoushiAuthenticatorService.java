/*
 * Exposes AccountAuthenticator to the account framework. onCreate builds it with this service as
 * its context, and onBind returns its binder, so onCreate must run before binding.
 */
package com.velbetor.only.youshi.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class YoushiAuthenticatorService extends Service {

    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }
}
