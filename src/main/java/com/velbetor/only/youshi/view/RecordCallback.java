package com.velbetor.only.youshi.view;

import java.io.File;

/**
 * Defines the callback that should be called with events from {@link RecordTouchListener}
 */
public interface RecordCallback {
    /**
     * audioFile is the MP3 in the cache dir; recordTime is in whole seconds and is at least 1.
     */
    public void onRecordFinished(File audioFile, int recordTime);
    /**
     * Fires on start or stop errors, or on a release outside the view; never for a too-short
     * recording.
     */
    public void onRecordCancelled();
}
