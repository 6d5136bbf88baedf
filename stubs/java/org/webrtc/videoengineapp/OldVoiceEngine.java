/* Stand-in for the native voice engine: raw 16-bit PCM, 8 kHz mono, in 20 ms frames, no codec. */
package org.webrtc.videoengineapp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * listener captures the microphone until stopRunnable runs, handing each frame to onCaptured;
 * readDate plays a received frame.
 */
public abstract class OldVoiceEngine {
    static final int RATE = 8000;
    static final int FRAME_BYTES = RATE * 2 / 50;

    private volatile boolean capturing;
    private AudioTrack track;

    public final Runnable listener = new Runnable() {
        @Override
        public void run() {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(FRAME_BYTES * 4,
                            AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            capturing = true;
            record.startRecording();
            byte[] frame = new byte[FRAME_BYTES];
            // A frame every 20 ms: a read that blocks for its frame leaves nothing to wait.
            long next = System.nanoTime();
            while (capturing) {
                int read = record.read(frame, 0, frame.length);
                if (read > 0) {
                    onCaptured(Arrays.copyOf(frame, read));
                }
                next += 20_000_000L;
                try {
                    Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
                } catch (InterruptedException e) {
                    break;
                }
            }
            record.stop();
            record.release();
        }
    };

    public final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            capturing = false;
            synchronized (OldVoiceEngine.this) {
                if (track != null) {
                    track.release();
                    track = null;
                }
            }
        }
    };

    protected OldVoiceEngine(Context context) {
    }

    /** A captured frame, to be sent. */
    protected abstract void onCaptured(byte[] frame);

    /** Plays one received frame. */
    public synchronized void readDate(byte[] frame) {
        if (track == null) {
            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, FRAME_BYTES * 4, AudioTrack.MODE_STREAM);
            track.play();
        }
        track.write(frame, 0, frame.length);
    }
}
