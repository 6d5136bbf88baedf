package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.logIn;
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
import com.velbetor.youshi.lib.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private StandInServer server;
    private PeerDevice bob;
    private ServiceController<MessageService> service;
    private MainActivity main;

    @Before
    public void logInAsAlice() throws Exception {
        server = StandInServer.start(new File("stubs/server"));
        main = logIn("alice", "alice123");
        waitFor(() -> main.findViewById(R.id.tabLayout) != null);
        AppTestSupport.sync(main);
        service = Robolectric.buildService(MessageService.class).create();
        waitFor(() -> server.messages.isOnline(1001));
        bob = new PeerDevice();
        NewMessageReceiver.ringtone = null;
    }

    @After
    public void stop() throws Exception {
        bob.resetConnection();
        service.destroy();
        server.close();
    }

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
        bob.say("Ping");
        waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());

        Notification notice = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("1 unread messages", shadowOf(notice).getContentText().toString());
        assertNull(NewMessageReceiver.ringtone);
    }

    @Test
    public void aMessageInTheForegroundPostsNoNoticeAndStaysQuietWithoutTheSoundSetting() throws Exception {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        main.sendOrderedBroadcast(new Intent(NewMessageReceiver.newMessageAction).setPackage(main.getPackageName()), null);
        ShadowLooper.idleMainLooper();

        assertNull(NewMessageReceiver.ringtone);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
