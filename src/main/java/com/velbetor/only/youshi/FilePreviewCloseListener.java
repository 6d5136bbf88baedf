/*
 * Click listener that closes the file preview screen by finishing its activity, with no other
 * cleanup.
 */
package com.velbetor.only.youshi;

import android.view.View;

class FilePreviewCloseListener implements View.OnClickListener
{
	final FilePreviewActivity activity;

	FilePreviewCloseListener(FilePreviewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
