/*
 * Completion listener that rewinds the finished media player to the start so it can be played
 * again; it does not restart playback.
 */
package com.velbetor.only.youshi;

import android.media.MediaPlayer;

class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener
{
	final CaptureActivity activity;

	ReplayOnCompletionListener(CaptureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		mediaPlayer.seekTo(0);
	}
}
