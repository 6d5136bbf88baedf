/*
 * Owns one TcpConnection, created in onCreate together with a handler on its own looper thread, so
 * connect, send and disconnect need onCreate to have run first. The connection reports back
 * through ServiceTcpConnection: packets go from onPacket to dispatch to onPacketReceived, a
 * control frame disconnects, and a lost link calls onStop then onReconnect. Subclasses supply the
 * header template through createPacket and override the hooks; the static helpers split endpoint
 * ids.
 */
package com.velbetor.youshi.lib.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.nio.ByteBuffer;

/**
 * A service that keeps one framed TCP connection. Network work runs on its own handler thread;
 * received packets reach {@link #dispatch} on the reader thread.
 */
public abstract class BaseTcpService extends Service {

    /**
     * The simple name of the runtime subclass, so the thread and log tags follow the concrete
     * service; tag holds the same string.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final String tag = TAG;

    /**
     * connection and client are given the same object in onCreate.
     */
    public TcpConnection connection;
    public TcpConnection client;
    public Handler handler;

    /**
     * Called once in onCreate to get the header template the connection uses.
     */
    protected abstract Packet createPacket();

    /** Called once a connect succeeds. */
    protected void onStart() {
    }

    /** Called when the connection is lost. */
    protected void onStop() {
    }

    /** Called after onStop when the connection is lost: the place to connect again. */
    protected void onReconnect() {
    }

    /** Called after disconnect() closed the connection. */
    protected void onDisconnected() {
    }

    public void onPacketReceived(Packet packet, ByteBuffer buffer) {
    }

    public void dispatch(Packet packet, ByteBuffer buffer) {
        onPacketReceived(packet, buffer);
    }

    void onPacket(Packet packet, ByteBuffer buffer) {
        dispatch(packet, buffer);
    }

    /** A control frame ends the session: the connection is closed. */
    public void onControlMessage() {
        disconnect();
    }

    void onConnectionLost() {
        onStop();
        // onStop runs first, so cleanup is done before a subclass starts reconnecting.
        onReconnect();
    }

    public boolean connect(String host, int port) {
        boolean connected = connection.connect(host, port);
        if (connected) {
            // onStart runs on the calling thread, and only after a successful connect.
            onStart();
        }
        return connected;
    }

    public void disconnect() {
        connection.resetConnection();
        onDisconnected();
    }

    public boolean send(Packet packet, ByteStruct body) {
        return connection.send(packet, body);
    }

    public boolean send(Packet packet, byte[] body) {
        return connection.send(packet, body);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        connection = client = new ServiceTcpConnection(this, createPacket());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder wrapping this same service.
        return new LocalBinder(this);
    }

    /** Bits 28-31 of an endpoint id: the channel (device type). */
    public static short getChannel(long epId) {
        // For example, an epId of 0x30000005 gives channel 3.
        return (short) ((epId >> 28) & 0xf);
    }

    public static int getUserId(long epId) {
        return TcpConnection.extractId(epId);
    }

    public static long convertUserId(int userId) {
        return TcpConnection.encodeFlag(userId);
    }

    /** A plain user id as this Android endpoint's id. */
    public static long formatUserId(int userId) {
        return convertUserId(userId);
    }

    /** An endpoint id back to the plain user id. */
    public static int formatUserId(long epId) {
        return getUserId(epId);
    }

    public static int userIdOf(long epId) {
        return getUserId(epId);
    }

    public static short deviceTypeOf(long epId) {
        return getChannel(epId);
    }
}
