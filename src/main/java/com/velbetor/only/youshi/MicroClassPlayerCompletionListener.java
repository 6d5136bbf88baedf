/*
 * When the audio track ends, clears the play button's selected state so it shows as stopped again.
 */
package com.velbetor.only.youshi;

import android.media.MediaPlayer;

class MicroClassPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final MicroClassPlayerActivity activity;
	
	MicroClassPlayerCompletionListener(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.playButton.setSelected(false);
	}

}
