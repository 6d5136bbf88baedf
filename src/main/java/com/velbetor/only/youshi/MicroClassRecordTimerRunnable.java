/*
 * One-second ticker for the record time label. While the recorder is not paused it shows
 * recordSeconds as mm:ss (75 shows 01:15) and increments it. It reposts itself every second,
 * paused or not.
 */
package com.velbetor.only.youshi;

import android.text.format.DateFormat;
import android.widget.TextView;

class MicroClassRecordTimerRunnable implements Runnable {
	final MicroClassRecordActivity activity;
	
	MicroClassRecordTimerRunnable(MicroClassRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.recorder.isPaused()) {
			((TextView) activity.findViewById(R.id.recordtime))
				.setText(DateFormat.format("mm:ss", activity.recordSeconds * 1000).toString());
			activity.recordSeconds++;
		}
		activity.findViewById(R.id.recordtime).postDelayed(this, 1000);
	}

}
