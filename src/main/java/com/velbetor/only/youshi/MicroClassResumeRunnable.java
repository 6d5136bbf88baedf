/*
 * Resumes both the playback view and the media player, which must be non-null, then posts the
 * progress updater to restart the 50 ms loop.
 */
package com.velbetor.only.youshi;

class MicroClassResumeRunnable implements Runnable {
	final MicroClassPlayerActivity activity;
	
	MicroClassResumeRunnable(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.playbackView.resume();
        // 继续播放
        activity.mediaPlayer.start();
        activity.handler.post(activity.progressUpdater);
	}
	
}
