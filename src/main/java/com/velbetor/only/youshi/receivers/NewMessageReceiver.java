/*
 * Receiver that alerts the user to a new message. It looks up this app's process among the running
 * processes. When that process is not in the foreground it shows an unread-message notification
 * for the default account, and when it is, it plays the default notification sound. The Ringtone
 * is kept in a static field and reused across broadcasts, so an alert that is already sounding is
 * not restarted.
 */
package com.velbetor.only.youshi.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.util.NotificationHelper;

import java.util.List;

public class NewMessageReceiver extends BroadcastReceiver {

    public static String newMessageAction = "com.only.youshi.imServer.newMessageAction";

    public static Ringtone ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Captured before anything else, so the check below skips starting a second play while the
        // shared ringtone is still sounding.
        boolean playing = ringtone != null && ringtone.isPlaying();
        // If app is in background, we use notification to remind user.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        // A null process list means no alert of either kind is raised.
        if (list != null) {
            String packageName = context.getPackageName();
            boolean isAppBackground = true;
            boolean found = false;
            for (ActivityManager.RunningAppProcessInfo info : list) {
                // Processes are matched by name against the package name, so only the app's main
                // process counts. Any importance other than IMPORTANCE_FOREGROUND is treated as
                // background.
                if (info.processName.equals(packageName)) {
                    found = true;
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isAppBackground = false;
                    }
                    break;
                }
            }
            // Our own process is not running: nothing to do.
            if (!found) {
                return;
            }
            if (isAppBackground) {
                NotificationHelper.showUnreadNotification(context,
                        AccountStore.create(context).getDefaultAccount(),
                        R.mipmap.ic_launcher);
            } else {
                // Foreground, we play a ringtone.
                try {
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(context);
                    String preferenceItemName = context
                            .getString(R.string.preference_newmsg_notify);
                    // The sound plays only when the preference has actually been stored and is
                    // true. An unset preference counts as off, despite the true default passed to
                    // getBoolean.
                    if (sharedPrefs.contains(preferenceItemName)
                            && sharedPrefs.getBoolean(preferenceItemName, true)
                            && !playing) {
                        // User enabled new message notification
                        try {
                            Uri notification = RingtoneManager
                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            // The Ringtone is created once for the default notification URI and
                            // reused on later broadcasts.
                            if (ringtone == null) {
                                ringtone = RingtoneManager.getRingtone(context,
                                        notification);
                            }
                            ringtone.play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
