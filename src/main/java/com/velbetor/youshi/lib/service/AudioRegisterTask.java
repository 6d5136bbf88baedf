/*
 * Connects the audio service to host and port, registers, notifies the optional status listener
 * and starts the voice engine's listener on a new thread. On IOException it reports failure and
 * reposts itself to the service handler to retry after 5000 ms.
 */
package com.velbetor.youshi.lib.service;

import java.io.IOException;

class AudioRegisterTask implements Runnable {

    final String host;
    final int port;
    final AudioService service;

    AudioRegisterTask(AudioService _service, String _host, int _port) {
        this.service = _service;
        this.host = _host;
        this.port = _port;
    }

    @Override
    public void run() {
        try {
            // A false connect becomes an IOException so it shares the retry path with a failing
            // register().
            if (!service.connect(host, port)) {
                throw new IOException("registerFailed");
            }
            service.register();
            if (service.listener != null) {
                service.listener.onStatus("音频服务注册成功");
            }
            new Thread(service.voiceEngine.listener).start();
        } catch (IOException e) {
            if (service.listener != null) {
                service.listener.onStatus("音频服务注册失败，5s后重试");
            }
            service.handler.postDelayed(this, 5000);
        }
    }
}
