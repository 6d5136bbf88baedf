package com.velbetor.youshi.lib.mmcu.session;

class AudioDisconnectTask implements Runnable {
    final AudioListener audioListener;

    AudioDisconnectTask(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * A lost audio connection is shown as fixed text. Nothing happens if the listener has been cleared.
     */
    public void run() {
        if (audioListener.connection.manager.listener != null) {
            audioListener.connection.manager.listener.onAudioStatus("音频连接已断开～");
        }
    }
}
