/*
 * Wraps ContentResolver sync calls for one authority: clear cancels the sync of an account being
 * left, update requests an immediate sync of the default account, and uploadFriends raises the
 * service's flag before making that same request.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.velbetor.youshi.lib.service.MessageService;

/**
 * Starts and stops the account sync (profile and friends through AccountSyncAdapter) as the
 * current account changes.
 */
public final class AccountCleaner {
    private static final String AUTHORITY = "com.only.youshi.lib.provider";

    private AccountCleaner() {
    }

    /** Stops what is pending for an account that is no longer the current one. */
    public static void clear(Account account) {
        ContentResolver.cancelSync(account, AUTHORITY);
    }

    /** Syncs the current account's profile and friends now. */
    public static void update(Context context) {
        Account account = AccountStore.create(context).getDefaultAccount();
        // With no default account, nothing is requested.
        if (account != null) {
            Bundle extras = new Bundle();
            // Manual and expedited together make the sync run right away, ignoring the auto-sync
            // setting and any backoff.
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            extras.putBoolean("EXTRA_CONTACT_SYNC", true);
            ContentResolver.requestSync(account, AUTHORITY, extras);
        }
    }

    /** The server asks for the friend list: the sync runs and its broadcast sends the list. */
    public static void uploadFriends(MessageService service) {
        // The flag is set before the request, so it is already in place whenever the sync
        // finishes.
        service.friendSyncPending = true;
        update(service);
    }
}
