/*
 * Self-rescheduling 50 ms tick on the activity handler. With audio it follows the media player and
 * stops once the player is null or paused. Without audio it steps playPosition by 50 until it
 * passes the playback view's duration, then resets it to 0.
 */
package com.velbetor.only.youshi;

class MicroClassProgressUpdater implements Runnable {
	final MicroClassPlayerActivity activity;
	
	MicroClassProgressUpdater(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.hasAudio) {
			if (activity.mediaPlayer == null || !activity.mediaPlayer.isPlaying()) {
				return;
			}
			activity.playbackView.playTo(activity.mediaPlayer.getCurrentPosition());
			// 更新UI显示
			activity.playButton.post(new MicroClassPlayingUiUpdater(this));
			activity.handler.postDelayed(this, 50);
		} else {
			// A duration of zero or less ends the loop at once without rescheduling.
			if (activity.playbackView.getDuration() > 0) {
				if (activity.playPosition > activity.playbackView.getDuration()) {
					activity.playButton.setSelected(false);
					activity.playPosition = 0;
					return;
				}
				activity.playbackView.playTo(activity.playPosition);
				// 更新UI显示
				activity.playButton.post(new MicroClassProgressUiUpdater(this));
				activity.playPosition += 50;
				activity.handler.postDelayed(this, 50);
			}
		}
	}
	
}
