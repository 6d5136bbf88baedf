/*
 * Stand-in for the closed native recorder com.zeno.lib.MP3Recorder, which no registry serves: it
 * captures the microphone with AudioRecord and encodes MP3 with the jump3r port of LAME.
 */
package com.zeno.lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Records mono 16 kHz speech into an MP3 file, on a thread of its own, until stop(). */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;
    private String outputPath;
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public File getOutputFile() {
        return outputPath == null ? null : new File(outputPath);
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("microphone unavailable");
        }
        final OutputStream out = new FileOutputStream(outputPath);
        final byte[] pcm = new byte[bufferSize];
        recording = true;
        paused = false;
        audioRecord.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                        32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                try {
                    while (recording) {
                        int n = audioRecord.read(pcm, 0, pcm.length);
                        if (n > 0 && !paused) {
                            for (int off = 0; off < n; off += encoder.getPCMBufferSize()) {
                                int len = Math.min(encoder.getPCMBufferSize(), n - off);
                                out.write(mp3, 0, encoder.encodeBuffer(pcm, off, len, mp3));
                            }
                        }
                    }
                    out.write(mp3, 0, encoder.encodeFinish(mp3));
                    out.close();
                } catch (IOException e) {
                    new File(outputPath).delete();
                } finally {
                    encoder.close();
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    /** Stops and finishes the file before returning. */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
