/*
 * Press-and-hold recorder for a view: a press starts an MP3 recording to a new UUID-named file in
 * the app cache directory, and a release or cancel ends it. If the ending position lies within the
 * view's visible rectangle, the file and its rounded length in seconds go to RecordCallback,
 * unless the length rounds below one second. Otherwise the file is deleted and a cancellation is
 * reported. An exception while starting or stopping reports cancellation, stops the recorder if it
 * is running and deletes the output.
 */
package com.velbetor.only.youshi.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velbetor.only.youshi.R;
import com.zeno.lib.MP3Recorder;

import java.io.File;
import java.util.UUID;

public class RecordTouchListener implements View.OnTouchListener {

    private final RecordCallback callback;
    private String recordId;
    private MP3Recorder recorder = new MP3Recorder();
    private long startTime;

    public RecordTouchListener(RecordCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are tested against the view's global visible rectangle to tell whether
        // the touch ended on the view.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        Rect rect = new Rect();

        v.getGlobalVisibleRect(rect);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Checked on every press. Without the permission the press state is cleared and
                // nothing records, but the event is still consumed.
                int permissionCode = v.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
                if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                    v.setPressed(false);
                    break;
                }
                v.setPressed(true);
                // A fresh id for each press gives each recording its own file.
                recordId = UUID.randomUUID().toString();
                try {
                    File cacheDir = v.getContext().getCacheDir();
                    recorder.setOutputPath(cacheDir.getAbsolutePath() + "/" + recordId + ".mp3");
                    startTime = System.currentTimeMillis();
                    recorder.start();
                } catch (Exception ex) {
                    // The callback is told first, then any partial recording is stopped and its
                    // file deleted.
                    callback.onRecordCancelled();

                    if (recorder.isRecording()) {
                        recorder.stop();
                    }
                    if (recorder.getOutputFile() != null) {
                        recorder.getOutputFile().delete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    v.setPressed(false);
                    // Acts only while recording, so a release after a denied or failed start does
                    // nothing.
                    if (recorder.isRecording()) {
                        recorder.stop();
                        if (rect.contains(x, y)) {
                            long stopTime = System.currentTimeMillis();
                            // Rounds to the nearest second: 1499 ms gives 0.5 + 1.499 = 1.999,
                            // truncated to 1 and kept, while 499 ms gives 0, so the file is
                            // deleted with a too-short toast.
                            int recordTime = (int) (0.5f + (stopTime - startTime) / 1000.0f);
                            if (recorder.getOutputFile() != null) {
                                if (recordTime >= 1) {
                                    callback.onRecordFinished(recorder.getOutputFile(), recordTime);
                                } else {
                                    recorder.getOutputFile().delete();
                                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.record_too_short), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Cancellation is reported only when there is an output file to
                            // delete.
                            if (recorder.getOutputFile() != null) {
                                recorder.getOutputFile().delete();
                                callback.onRecordCancelled();
                            }
                        }
                    }
                } catch (Exception ex) {
                    callback.onRecordCancelled();

                    if (recorder.isRecording()) {
                        recorder.stop();
                    }
                    if (recorder.getOutputFile() != null) {
                        recorder.getOutputFile().delete();
                    }
                }
                break;
            default:
                // Other actions, such as moves, are not consumed.
                return false;
        }
        return true;
    }

}
