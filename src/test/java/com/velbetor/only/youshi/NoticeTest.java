/*
 * Checks how the app reacts to a new message depending on how important the host thinks its
 * process is. In the background, a message from Bob posts an unread-count notification. In the
 * foreground, the new-message broadcast posts nothing and plays nothing. Each test builds a fresh
 * OnlineChat with Alice and Bob online, sets the process importance through the shadow
 * ActivityManager before anything arrives, and stops the chat afterwards.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velbetor.only.youshi.receivers.NewMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private OnlineChat chat;
    private MainActivity main;

    @Before
    public void logInAsAlice() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline().bobOnline();
        main = chat.main;
        // The ringtone field is static and lives across tests, so it is cleared here; both tests
        // assert it stays null, which would otherwise depend on what ran before.
        NewMessageReceiver.ringtone = null;
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    /**
     * Replaces the shadow ActivityManager's process list with a single entry for this app's
     * package at the given importance, so anything that reads the running processes sees only that
     * entry.
     */
    private void appRunsWith(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = main.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private NotificationManager notifications() {
        return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageInTheBackgroundPostsTheUnreadNotice() throws Exception {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        chat.bob.say("Ping");
        // The notice is posted asynchronously, after the message has crossed the server and the
        // service, so the test polls until at least one notification exists.
        waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());

        Notification notice = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("1 unread messages", shadowOf(notice).getContentText().toString());
        assertNull(NewMessageReceiver.ringtone);
    }

    @Test
    public void aMessageInTheForegroundPostsNoNoticeAndStaysQuietWithoutTheSoundSetting() throws Exception {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Sends the new-message broadcast straight to the app's own package instead of through
        // Bob, so the foreground path runs without the network; idling the main looper lets the
        // receiver finish before the assertions.
        main.sendOrderedBroadcast(new Intent(NewMessageReceiver.newMessageAction).setPackage(main.getPackageName()), null);
        ShadowLooper.idleMainLooper();

        assertNull(NewMessageReceiver.ringtone);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
