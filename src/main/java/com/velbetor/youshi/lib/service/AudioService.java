/*
 * Streams audio for one room and stream over the base TCP service. start stores the ids and
 * listener, sets the shared AudioStopTask.active flag, creates the voice engine and posts a
 * registration task. Incoming packets arrive through dispatch, and AUDIO payloads are split into
 * length-prefixed frames that are fed to the engine. register and unregister send SIGNUP and
 * SIGNOFF packets carrying the ids and a rising sequence number. onStop and onDestroy stop the
 * engine, and onDestroy also clears the flag before posting a stop task.
 */
package com.velbetor.youshi.lib.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.media.MediaPacket;
import com.velbetor.youshi.lib.media.PayLoadType;

import java.nio.ByteBuffer;

import org.webrtc.videoengineapp.OldVoiceEngine;

public class AudioService extends BaseTcpService {
    /**
     * Shared by register and unregister and increased after each use; because it is a short, it
     * wraps from 32767 to -32768.
     */
    short sequence = 1;
    private int roomId;
    private int streamId;
    volatile boolean running = false;
    StatusListener listener;
    OldVoiceEngine voiceEngine;

    public AudioService() {
    }

    final void register() {
        Log.v(this.tag, "注册音频服务");
        MediaPacket packet = new MediaPacket(PayLoadType.SIGNUP, this.roomId, this.streamId);
        packet.sequence = this.sequence++;
        this.send(packet, (byte[]) null);
    }

    @Override
    public void dispatch(Packet packet, ByteBuffer byteBuffer) {
        // The cast relies on incoming packets being MediaPacket instances, which createPacket
        // supplies.
        this.handleAudio((MediaPacket) packet, byteBuffer);
    }

    public void handleAudio(MediaPacket packet, ByteBuffer byteBuffer) {
        PayLoadType payLoadType = PayLoadType.fromValue(packet.payloadType);
        switch (payLoadType) {
            case AUDIO:
                // each frame is prefixed with its length as a short
                while (AudioStopTask.active && byteBuffer.remaining() >= 2) {
                    // Clearing AudioStopTask.active, as onDestroy does, drops any frames still
                    // left in the packet.
                    short size = byteBuffer.getShort();
                    // A negative size, or one larger than what is left, ends this packet. For
                    // example, with 5 bytes left after the prefix, a size of 6 stops here and
                    // leaves those 5 bytes unread.
                    if (size < 0 || size > byteBuffer.remaining()) {
                        break;
                    }
                    byte[] bytes = new byte[size];
                    byteBuffer.get(bytes);
                    voiceEngine.readDate(bytes);
                }
                break;
        }
    }

    public void start(StatusListener listener, String host, int port, int roomId, int streamId) {
        this.roomId = roomId;
        this.streamId = streamId;
        this.listener = listener;
        AudioStopTask.active = true;
        // The ids are stored before the task is posted because register and unregister stamp them
        // into their packets.
        voiceEngine = new AudioEngine(this, this.getApplicationContext(), roomId, streamId);
        handler.post(new AudioRegisterTask(this, host, port));
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {


        if (voiceEngine != null) {
            // Here stopRunnable is posted to the main looper, while onDestroy runs it directly on
            // the calling thread.
            new Handler(Looper.getMainLooper()).post(voiceEngine.stopRunnable);
        }

        if (listener != null) {

            listener.onDisconnected();
        }

    }

    @Override
    protected Packet createPacket() {
        return this.newPacket();
    }

    public void setRunning(boolean bool) {
        this.running = bool;
    }


    public void unregister() {
        Log.v(this.tag, "取消注册音频服务");
        MediaPacket packet = new MediaPacket(PayLoadType.SIGNOFF, this.roomId, this.streamId);
        packet.sequence = this.sequence++;
        this.send(packet, (byte[]) null);
    }


    protected MediaPacket newPacket() {
        return new MediaPacket();
    }


    @Override
    public void onDestroy() {
        if (voiceEngine != null) {
            voiceEngine.stopRunnable.run();
        }

        // Cleared before AudioStopTask is posted, so the frame loop in handleAudio exits at its
        // next check.
        AudioStopTask.active = false;
        handler.post(new AudioStopTask(this));
        super.onDestroy();
    }

}
