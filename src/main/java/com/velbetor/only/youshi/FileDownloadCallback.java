/*
 * Download listener for the file preview screen. It shows a progress dialog on start and rewrites
 * the dialog message with the percentage as progress arrives. On completion it checks the file's
 * hash against the message's md5, and only a match enables the preview button and stores the file
 * URI on the activity. Progress and completion updates are skipped once the activity is finishing.
 */
package com.velbetor.only.youshi;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.util.FileHasher;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

class FileDownloadCallback implements DownloadListener
{
	final FilePreviewActivity activity;
	final ProgressDialog dialog;
	final FileMessage fileInfo;
	final Button button;

	FileDownloadCallback(FilePreviewActivity activity, ProgressDialog dialog,
						 FileMessage fileInfo, Button button)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.fileInfo = fileInfo;
		this.button = button;
	}

	@Override
	public void onProgress(int i)
	{
		// Skipping while finishing keeps the dialog from being updated after its window is being
		// torn down.
		if (!activity.isFinishing())
		{
			// For example, a progress of 42 gives the loading string followed by "42%".
			dialog.setMessage(activity.getString(R.string.isloading) + i + "%");
		}
	}

	@Override
	public void onComplete(File file)
	{
		if (!activity.isFinishing())
		{
			dialog.dismiss();
			if (file != null && file.exists())
			{
				// verify hash
				String hash = FileHasher.computeHash(file);
				// This is an exact, case-sensitive string match, so a null or differing hash
				// leaves the button disabled and fileUri unset.
				if (fileInfo.md5.equals(hash))
				{
					button.setEnabled(true);
					button.setTextColor(Color.BLACK);
					activity.fileUri = Uri.fromFile(file);
				}
				else
				{
					Toast.makeText(activity, R.string.file_download_failed, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(activity, R.string.file_download_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart()
	{
		dialog.setMessage(activity.getString(R.string.isloading));
		dialog.show();
	}
}
