/*
 * Touching the seek bar pauses audio. Releasing it schedules the hide and posts a
 * MicroClassSeekRunnable with the released position. Changes while dragging are ignored.
 */
package com.velbetor.only.youshi;

import android.widget.SeekBar;

class MicroClassSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MicroClassPlayerActivity activity;
	
	MicroClassSeekBarListener(MicroClassPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	if (activity.hasAudio) {
    		activity.mediaPlayer.pause();
		}
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is read once at release, so the runnable seeks to this value even if the bar
        // moves before it runs.
        final int progress = seekBar.getProgress();
    	activity.hideDelayed(3000);
    	activity.playbackView.post(new MicroClassSeekRunnable(this, progress, seekBar));
    }

}
