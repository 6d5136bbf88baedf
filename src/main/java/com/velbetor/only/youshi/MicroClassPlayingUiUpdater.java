/*
 * Posted by MicroClassProgressUpdater on each audio tick to match the play button, seek bar and
 * time labels to the media player's position. Remaining time is duration minus position, e.g.
 * 90000 − 30000 gives 60000 ms.
 */
package com.velbetor.only.youshi;

class MicroClassPlayingUiUpdater implements Runnable {
	final MicroClassProgressUpdater updater;
	
	MicroClassPlayingUiUpdater(MicroClassProgressUpdater updater) {
		this.updater = updater;
	}
	
	@Override
	public void run() {
		updater.activity.playButton.setSelected(true);
		updater.activity.seekBar.setProgress(updater.activity.mediaPlayer.getCurrentPosition());
		updater.activity.currentTimeView.setText(updater.activity.formatTime(updater.activity.mediaPlayer.getCurrentPosition()));
		updater.activity.remainingTimeView.setText(updater.activity.formatTime(updater.activity.mediaPlayer.getDuration() - updater.activity.mediaPlayer.getCurrentPosition()));
	}
	
}
