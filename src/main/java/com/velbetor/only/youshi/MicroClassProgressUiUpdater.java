/*
 * Counterpart of MicroClassPlayingUiUpdater for playback without audio: the seek bar and labels
 * follow the activity's playPosition counter and the playback view's duration instead of a media
 * player.
 */
package com.velbetor.only.youshi;

class MicroClassProgressUiUpdater implements Runnable {
	final MicroClassProgressUpdater updater;
	
	MicroClassProgressUiUpdater(MicroClassProgressUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void run() {
		updater.activity.playButton.setSelected(true);
		updater.activity.seekBar.setProgress(updater.activity.playPosition);
		updater.activity.currentTimeView.setText(updater.activity.formatTime(updater.activity.playPosition));
		updater.activity.remainingTimeView.setText(
				updater.activity.formatTime(updater.activity.playbackView.getDuration() - updater.activity.playPosition));
	}
	
}
