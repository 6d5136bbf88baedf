/*
 * Runnable that forwards one audio status string to the session manager's listener when it runs.
 */
package com.velbetor.youshi.lib.mmcu.session;

class AudioStatusTask implements Runnable {
    final AudioListener audioListener;
    final String status;


    AudioStatusTask(AudioListener audioListener, String status) {
        this.audioListener = audioListener;
        this.status = status;
    }

    /**
     * Passes the status string through unchanged as received text.
     */
    public void run() {
        // The listener is read at run time, so if it was cleared after posting, the task does
        // nothing.
        if (audioListener.connection.manager.listener != null) {
            audioListener.connection.manager.listener.onAudioStatus(status);
        }
    }
}
