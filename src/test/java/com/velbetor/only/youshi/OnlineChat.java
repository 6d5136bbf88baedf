/*
 * Builds the shared scenario for chat tests. It starts StandInServer from the stubs/server
 * directory, logs Alice in through the app and syncs, then on request starts her message and group
 * services as Robolectric controllers and brings Bob's PeerDevice online. Each step blocks in
 * waitFor until the app's content provider or the server shows its effect, so callers chain
 * aliceOnline() before bobOnline() and the test begins from a settled state. Robolectric records
 * started-service intents instead of running them, so deliverSendRequest hands each one to the
 * matching controller. stop() releases Bob's connection, the services and the server.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.logIn;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.StandInServer;

/**
 * Alice logged in against the stand-in server, synced, her message service running as the host
 * runs it, and Bob's device online.
 */
public class OnlineChat {
    public final StandInServer server;
    public final MainActivity main;
    public ServiceController<MessageService> service;
    public ServiceController<GroupService> groupService;
    public PeerDevice bob;

    public OnlineChat() throws Exception {
        server = StandInServer.start(new File("stubs/server"));
        // If login or sync fails, the constructor never returns and stop() can't be called, so the
        // server is closed here before rethrowing; AssertionError is caught as well as Exception.
        try {
            main = logIn("alice", "alice123");
            waitFor(() -> main.findViewById(R.id.tabLayout) != null);
            AppTestSupport.sync(main);
        } catch (Exception | AssertionError e) {
            server.close();
            throw e;
        }
    }

    /** Starts Alice's message service, the one login asked for. */
    public OnlineChat aliceOnline() throws InterruptedException {
        // create() only runs the service's creation; any start command reaches it later through
        // deliverSendRequest.
        service = Robolectric.buildService(MessageService.class).create();
        // The server's system notices come last at login: once they are stored, login is done.
        waitFor(() -> {
            try (Cursor c = main.getContentResolver().query(MessageTable.messagesUri, null,
                    "belong=1001 and messageType=" + MessageType.system.ordinal(), null, null)) {
                return server.messages.isOnline(1001) && c.getCount() > 0;
            }
        });
        return this;
    }

    /** Starts Alice's group service, the other one login asked for, once her groups are stored. */
    public OnlineChat aliceInGroups() throws InterruptedException {
        groupService = Robolectric.buildService(GroupService.class).create();
        waitFor(() -> {
            try (Cursor c = main.getContentResolver().query(GroupUserTable.groupUsersUri, null, "belong=1001", null, null)) {
                return c.getCount() > 0;
            }
        });
        return this;
    }

    public OnlineChat bobOnline() throws InterruptedException {
        bob = new PeerDevice();
        // With Alice online, Bob is online once her app shows him so.
        waitFor(() -> {
            try (Cursor c = main.getContentResolver().query(ContactTable.contactsUri, null,
                    "belong=1001 and _id=1002 and isOnline=1", null, null)) {
                // Before aliceOnline() the service field is null, so only the server's online flag
                // is checked; once the service runs, Alice's contact row for Bob must also show
                // him online.
                return server.messages.isOnline(1002) && (service == null || c.getCount() == 1);
            }
        });
        return this;
    }

    /** Alice opens her chat with Bob. */
    public MessageActivity openChatWithBob() {
        return Robolectric.buildActivity(MessageActivity.class, MessageActivity.newIntentByContactId(main, 1002)).setup().get();
    }

    /** The chat's message list, laid out on a phone-sized screen once it shows a message. */
    public static RecyclerView messageList(MessageActivity chat) throws InterruptedException {
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerView);
        waitFor(() -> AppTestSupport.layOut(list).getChildCount() > 0);
        return list;
    }

    /** The newest message's bubble in the chat. */
    public static View newest(MessageActivity chat) throws InterruptedException {
        return messageList(chat).getChildAt(0).findViewById(R.id.messageView);
    }

    /** Long-presses the message and picks the item at the position of its menu. */
    public static void chooseFromItemMenu(View message, int item) {
        message.performLongClick();
        // The same index is passed as both the clicked position and its id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
    }

    /** Opens the chat's "+" panel and taps the item with the given id. */
    public static void choosePanelItem(MessageActivity chat, int itemId) {
        chat.findViewById(R.id.chatAddBtn).performClick();
        GridView grid = (GridView) chat.findViewById(R.id.addGrid);
        ListAdapter items = grid.getAdapter();
        // Looks the item up by adapter id instead of by position; if no item matches, nothing is
        // clicked and no error is raised, and every matching item is clicked.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemId(i) == itemId) {
                grid.performItemClick(null, i, itemId);
            }
        }
    }

    /** The host hands the app's next send request to Alice's running message or group service. */
    public void deliverSendRequest() throws InterruptedException {
        Intent[] send = new Intent[1];
        waitFor(() -> {
            // Pulls started-service intents and drops any whose action is not sendMessageAction
            // until a send request turns up; the one-element array carries the found intent out of
            // the lambda.
            do {
                send[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (send[0] != null && !"sendMessageAction".equals(send[0].getAction()));
            return send[0] != null;
        });
        // Routes by the target component: intents for GroupService go to the group controller, and
        // all others go to the message controller, which must already have been created by
        // aliceOnline(), or the field is still null.
        if (send[0].getComponent().getClassName().equals(GroupService.class.getName())) {
            groupService.withIntent(send[0]).startCommand(0, 1);
        } else {
            service.withIntent(send[0]).startCommand(0, 1);
        }
    }

    /**
     * Resets Bob first, then destroys whichever services were created, then closes the server; the
     * null checks let a chat that never came online still be stopped.
     */
    public void stop() throws Exception {
        if (bob != null) {
            bob.resetConnection();
        }
        if (service != null) {
            service.destroy();
        }
        if (groupService != null) {
            groupService.destroy();
        }
        server.close();
    }
}
