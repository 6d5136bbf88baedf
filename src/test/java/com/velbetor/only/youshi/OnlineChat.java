package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.logIn;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;

import com.velbetor.youshi.lib.service.MessageService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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
    public PeerDevice bob;

    public OnlineChat() throws Exception {
        server = StandInServer.start(new File("stubs/server"));
        main = logIn("alice", "alice123");
        waitFor(() -> main.findViewById(R.id.tabLayout) != null);
        AppTestSupport.sync(main);
    }

    /** Starts Alice's message service, the one login asked for. */
    public OnlineChat aliceOnline() throws InterruptedException {
        service = Robolectric.buildService(MessageService.class).create();
        waitFor(() -> server.messages.isOnline(1001));
        return this;
    }

    public OnlineChat bobOnline() throws InterruptedException {
        bob = new PeerDevice();
        waitFor(() -> server.messages.isOnline(1002));
        return this;
    }

    public void stop() throws Exception {
        if (bob != null) {
            bob.resetConnection();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }
}
