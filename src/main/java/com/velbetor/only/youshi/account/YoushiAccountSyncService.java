/*
 * Hosts the account sync adapter so Android can bind to it for periodic syncs. One
 * AccountSyncAdapter is shared by all instances of this service through a static field that
 * onCreate creates under a lock. onBind hands out that adapter's binder, so onCreate must run
 * before binding.
 */
package com.velbetor.only.youshi.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velbetor.youshi.lib.account.AccountSyncAdapter;

/**
 * android定期执行同步账户操作,需清单文件配置
 */
public class YoushiAccountSyncService extends Service {

    private static AccountSyncAdapter syncAdapter = null;
    private static final Object instanceLock = new Object();
    private final String tag = getClass().getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock keeps concurrent creations from building two adapters, and later instances
        // reuse the first one.
        synchronized (instanceLock) {
            if (syncAdapter == null) {
                syncAdapter = new AccountSyncAdapter(getApplicationContext(),
                                                     true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag,
              "Service destroyed");
    }
}
