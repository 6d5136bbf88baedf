/*
 * Starts recording on MicroClassRecordFragment's view. The fragment posts it to the view, so it
 * runs after the recording file has been set up.
 */
package com.velbetor.only.youshi.fragment;

class StartRecordRunnable implements Runnable {

    final MicroClassRecordFragment fragment;

    StartRecordRunnable(MicroClassRecordFragment microClassRecordFragment) {
        fragment = microClassRecordFragment;
    }

    @Override
    public void run() {
        fragment.recordView.startRecording();
    }

}
