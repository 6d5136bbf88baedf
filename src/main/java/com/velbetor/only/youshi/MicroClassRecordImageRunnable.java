/*
 * Decodes the chosen image's original file through FileDecoder and stores the resulting file as
 * the activity's imageFile. MicroClassRecordImageTask reads that field, so this must run first.
 */
package com.velbetor.only.youshi;

import com.velbetor.only.youshi.util.FileDecoder;

import java.io.File;

class MicroClassRecordImageRunnable implements Runnable {
	final MicroClassRecordActivity activity;
	final com.kbeanie.imagechooser.api.ChosenImage chosenImage;
	
	MicroClassRecordImageRunnable(MicroClassRecordActivity activity, com.kbeanie.imagechooser.api.ChosenImage chosenImage) {
		this.activity = activity;
		this.chosenImage = chosenImage;
	}

	@Override
	public void run() {
		activity.imageFile = 
				FileDecoder.decode(activity, new File(chosenImage.getFilePathOriginal()), false);
	}

}
