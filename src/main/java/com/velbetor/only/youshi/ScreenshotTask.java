/*
 * Saves a snapshot of the crop activity's web view as a JPEG. onPreExecute draws the view into a
 * bitmap on the UI thread and shows a shared progress dialog. doInBackground then writes the
 * bitmap to external storage and returns the path. onPostExecute dismisses the dialog, clears the
 * activity's task reference and decodes the saved file into cropFile.
 */
package com.velbetor.only.youshi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.velbetor.only.youshi.util.FileDecoder;

import java.io.File;
import java.io.FileOutputStream;

class ScreenshotTask extends AsyncTask<Void, Void, String>
{
	final WebCropActivity activity;
	/**
	 * Set only in onPreExecute; it stays null when the web view has no size, which makes the save
	 * return null.
	 */
	private Bitmap bitmap;

	ScreenshotTask(WebCropActivity activity)
	{
		this.activity = activity;
	}

	protected String saveScreenshot(Void... x)
	{
		try
		{
			if (bitmap != null)
			{
				Bitmap b = bitmap;
				try
				{
					// Files go under the Youshi/WebCacha folder of external storage, which is
					// created on first use.
					final File out = new File(Environment.getExternalStorageDirectory()
							.getAbsoluteFile() + "/Youshi/WebCacha");
					if (!out.exists())
					{
						out.mkdirs();
					}
					// Naming by System.currentTimeMillis gives each save in a distinct millisecond
					// its own file.
					String path = out.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
					FileOutputStream os = new FileOutputStream(path);
					// Quality 50 out of 100 gives a smaller file at the cost of detail.
					b.compress(Bitmap.CompressFormat.JPEG, 50, os);
					os.close();
					return path;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception ignored)
		{
		}
		// A missing bitmap or any failure ends here with null.
		return null;
	}

	protected void onScreenshotSaved(String path)
	{
		activity.progressDialog.dismiss();
		activity.cropTask = null;
		// A null or empty path, or a file that no longer exists, leaves cropFile unchanged.
		if (TextUtils.isEmpty(path) || !new File(path).exists())
		{
			return;
		}
		activity.cropFile = FileDecoder.decode(activity, new File(path), false);
	}

	@Override
	protected String doInBackground(Void... voids)
	{
		return saveScreenshot(voids);
	}

	@Override
	protected void onPostExecute(String s)
	{
		onScreenshotSaved(s);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Bitmap.createBitmap rejects zero dimensions, so the capture is skipped until the view
		// has been laid out.
		if (activity.webView.getHeight() > 0 && activity.webView.getWidth() > 0)
		{
			bitmap = Bitmap.createBitmap(activity.webView.getWidth(), activity.webView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			activity.webView.draw(c);
		}
		// The dialog is created once and reused by later tasks.
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage(activity.getString(R.string.write_file_now));
		}
		activity.progressDialog.show();
	}
}
