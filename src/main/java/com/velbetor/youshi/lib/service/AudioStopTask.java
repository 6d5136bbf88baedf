package com.velbetor.youshi.lib.service;

class AudioStopTask implements Runnable {
    /** Cleared while an audio service shuts down: received frames are no longer played. */
    static volatile boolean active = true;

    final AudioService service;

    AudioStopTask(AudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // Unregisters only over a live socket. Any error is logged, so onControlMessage always
            // runs.
            if (service.connection.socket != null && service.connection.socket.isConnected()) {
                service.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.onControlMessage();
    }
}
