/*
 * Counts the unread messages that belong to the account's user by querying the messages provider.
 * If there are any, it posts one notification that opens the app's launch activity. Because the id
 * is fixed, each call replaces that same notification rather than adding another. A null account
 * or zero unread messages shows nothing.
 */
package com.velbetor.youshi.lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.provider.table.MessageTable;

/** The notice shown while the app is in the background: how many messages are unread. */
public final class NotificationHelper {
    private static final int UNREAD_NOTIFICATION_ID = 1;

    private NotificationHelper() {
    }

    public static void showUnreadNotification(Context context, Account account, int iconRes) {
        if (account == null) {
            return;
        }
        // The user id is read from the account's user data, keyed by the enum constant's name.
        String userId = AccountManager.get(context).getUserData(account, ZenoAccountKey.USER_ID.name());
        int unread = 0;
        Cursor cursor = context.getContentResolver().query(MessageTable.messagesUri, new String[]{"guid"},
                "belong=? and messageStatus=?", new String[]{userId, String.valueOf(MessageTable.Status.unRead.ordinal())}, null);
        if (cursor != null) {
            // Only the row count is needed, which is why the projection asks for guid alone.
            unread = cursor.getCount();
            cursor.close();
        }
        if (unread == 0) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent content = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Posted on the "messages" channel. Auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "messages")
                .setSmallIcon(iconRes)
                .setContentTitle(context.getString(StringIds.app_name))
                .setContentText(context.getString(StringIds.unread_message_format, unread))
                .setContentIntent(content)
                .setAutoCancel(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(UNREAD_NOTIFICATION_ID, builder.build());
    }
}
