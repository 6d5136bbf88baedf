/*
 * Shrinks the activity's imageFile in the background and inserts it into the drawing board. A
 * progress dialog shows before the work and is dismissed afterwards. doInBackground rewrites the
 * file in place and returns its path, which onPostExecute decodes on the UI thread.
 */
package com.velbetor.only.youshi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class MicroClassRecordImageTask extends AsyncTask<File, Integer, String> {
	final MicroClassRecordActivity activity;
	ProgressDialog progressDialog;
	
	MicroClassRecordImageTask(MicroClassRecordActivity activity) {
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity);
	}
	
	@Override
	protected String doInBackground(File... params) {
		// The File params are ignored and imageFile is read instead. A null decode leaves the file
		// untouched, but its path is still returned and inserted.
		Bitmap bitmapOrg = BitmapUtils.decodeSampledBitmap(activity.imageFile.toString(), 1024, 1024);
		String saveBitmapPath = activity.imageFile.getPath();
		if (bitmapOrg != null) {
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(activity.imageFile);
				bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
		}
		return saveBitmapPath;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		activity.getDrawingBoard().insertImage(BitmapFactory.decodeFile(result));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage(activity.getString(R.string.loading));
		progressDialog.show();
	}

}
