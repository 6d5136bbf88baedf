/*
 * Hooks the capture callback of OldVoiceEngine so each captured frame is wrapped in a MediaPacket
 * for this engine's fixed room and stream, then handed to AudioService.send. The service's running
 * flag decides whether anything is sent, and the service's sequence counter numbers the packets.
 */
package com.velbetor.youshi.lib.service;

import android.content.Context;

import com.velbetor.youshi.lib.media.MediaPacket;
import com.velbetor.youshi.lib.media.PayLoadType;

import org.webrtc.videoengineapp.OldVoiceEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The voice of one class member: while the member may speak, each captured frame goes to the
 * audio server as an AUDIO packet of the room, [short len][bytes].
 */
class AudioEngine extends OldVoiceEngine {
    final AudioService service;
    final int roomId;
    final int streamId;

    AudioEngine(AudioService service, Context context, int roomId, int streamId) {
        super(context);
        this.service = service;
        this.roomId = roomId;
        this.streamId = streamId;
    }

    @Override
    protected void onCaptured(byte[] frame) {
        // Frames captured while the service is not running are dropped, not queued.
        if (service.running) {
            MediaPacket packet = new MediaPacket(PayLoadType.AUDIO, roomId, streamId);
            // Post-increment: the packet takes the current counter value, and the counter on the
            // service moves on by one.
            packet.sequence = service.sequence++;
            ByteBuffer body = ByteBuffer.allocate(2 + frame.length).order(ByteOrder.LITTLE_ENDIAN);
            // The length prefix is a little-endian short. For example, a 320-byte frame (0x0140)
            // gives the body bytes 0x40, 0x01, followed by the frame itself.
            body.putShort((short) frame.length).put(frame);
            service.send(packet, body.array());
        }
    }
}
