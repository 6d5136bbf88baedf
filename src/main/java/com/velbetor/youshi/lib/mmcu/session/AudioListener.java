/*
 * Moves audio service callbacks onto the main thread: each event becomes a task posted on the
 * manager's mainHandler, so the listener is called on the main looper whatever thread reported it.
 */
package com.velbetor.youshi.lib.mmcu.session;

import com.velbetor.youshi.lib.service.StatusListener;

class AudioListener implements StatusListener {

    final AudioConnection connection;

    AudioListener(AudioConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDisconnected() {
        connection.manager.mainHandler.post(new AudioDisconnectTask(this));
    }

    @Override
    public void onStatus(String message) {
        connection.manager.mainHandler.post(new AudioStatusTask(this, message));
    }
}
