/*
 * Resumes the playback view and posts the progress updater, without starting any media player.
 */
package com.velbetor.only.youshi;

class MicroClassRefreshRunnable implements Runnable {
	final MicroClassPlayerActivity activity;
	
	MicroClassRefreshRunnable(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.playbackView.resume();
		activity.handler.post(activity.progressUpdater);
	}

}
