/*
 * Base for screens that need a logged-in account. setUpContent reads the stored login on create,
 * on each new intent, and on reinitialize. With an account, it inflates the subclass layout,
 * registers a receiver for the account sync broadcast, and calls onSetupViews and then
 * handleIntent once; onUserReady runs on every call. Without an account, a subclass in fragment
 * mode gets LoginFragment and its intent and bundle are kept for reinitialize; other subclasses
 * finish. The receiver is unregistered in onDestroy.
 */
package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewConfiguration;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.only.youshi.fragment.LoginFragment;
import com.iflytek.cloud.SpeechUtility;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Intent and bundle saved when the login fragment was shown, so reinitialize can replay
     * setUpContent with them.
     */
    private Intent pendingIntent;
    private Bundle pendingBundle;

    private ZenoAccount account;
    /**
     * Besides receiving sync broadcasts, a non-null value marks that the subclass layout and views
     * are already set up.
     */
    private BroadcastReceiver syncReceiver;

    protected abstract int getLayoutId();

    protected void handleIntent(Intent intent, Bundle savedInstanceState) {

    }

    protected void onUserReady(ZenoAccount account) {

    }

    protected void onSetupViews() {

    }

    protected void onPrepareLogin() {
    }

    protected boolean isFragmentMode() {
        return false;
    }

    public ZenoAccount getAccount() {
        return account;
    }

    /**
     * Reruns setUpContent with the saved intent and bundle; both are null if the login fragment
     * was never shown.
     */
    public void reinitialize() {
        this.setUpContent(this.pendingIntent, this.pendingBundle);
    }

    void setUpContent(final Intent intent, final Bundle savedInstanceState) {
        this.account = AccountStore.create(getApplicationContext()).getLoginInfo();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.account != null) {
            // The layout, onSetupViews and handleIntent run only when no receiver is registered,
            // so repeat calls only repeat onUserReady.
            if (syncReceiver == null) {
                setContentView(getLayoutId());
                IntentFilter filter = new IntentFilter("ACCOUNT_USER_INFO_SYNC_CARRY_OUT");
                syncReceiver = new BaseActivityReceiver(this);
                registerReceiver(syncReceiver, filter);
                onSetupViews();
                handleIntent(intent, savedInstanceState);
            }
            onUserReady(account);
        }
        else if (isFragmentMode()) {
            onPrepareLogin();
            // The receiver is dropped here so that a later setUpContent with an account rebuilds
            // the whole subclass content.
            if (syncReceiver != null) {
                unregisterReceiver(syncReceiver);
            }
            syncReceiver = null;
            this.pendingIntent = intent;
            this.pendingBundle = savedInstanceState;
            setContentView(R.layout.activity_base);
            transaction.replace(R.id.baseLayout, new LoginFragment()).commitAllowingStateLoss();
        } else {
            // Screens not in fragment mode close when no login is stored.
            this.finish();
        }
    }

    /**
     * Uses reflection to set ViewConfiguration's private permanent-menu-key flag to false for this
     * context. Any exception is only printed.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The speech utility is created before super.onCreate and before any content is set up.
        SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID");
        super.onCreate(savedInstanceState);
        disablePermanentMenuKey();
        setUpContent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setUpContent(getIntent(), null);
    }
}
