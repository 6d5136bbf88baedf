/*
 * Applies a seek posted by MicroClassSeekBarListener. It redraws the playback view at the new
 * position, moves either the media player or the playPosition counter, restarts playback and the
 * progress loop, and sets both time labels; remaining time uses the bar's max, e.g. 60000 − 15000
 * shows 45000 ms.
 */
package com.velbetor.only.youshi;

import android.widget.SeekBar;

class MicroClassSeekRunnable implements Runnable {
	final MicroClassSeekBarListener listener;
	final int progress;
	final SeekBar seekBar;
	
	MicroClassSeekRunnable(MicroClassSeekBarListener listener, 
			final int progress,
			final SeekBar seekBar) {
		this.listener = listener;
		this.progress = progress;
		this.seekBar = seekBar;
	}

	@Override
	public void run() {
		listener.activity.playbackView.clear();
		listener.activity.playbackView.seekTo(progress);
		listener.activity.playbackView.invalidate();
		// 转到该位置
        if (listener.activity.hasAudio) {
			listener.activity.mediaPlayer.seekTo(progress);
		} else {
			listener.activity.playPosition = progress;
		}
        // 恢复播放
        if (listener.activity.hasAudio) {
			listener.activity.mediaPlayer.start();
		}
        // Removing the updater before posting it ensures a seek never leaves two 50 ms loops
        // queued on the handler.
        listener.activity.handler.removeCallbacks(listener.activity.progressUpdater);
        listener.activity.handler.post(listener.activity.progressUpdater);
        // 当前播放时间
        listener.activity.currentTimeView.setText(listener.activity.formatTime(progress));
        // 剩余播放时间
        listener.activity.remainingTimeView.setText(listener.activity.formatTime(seekBar.getMax() - progress));
	}
	
}
