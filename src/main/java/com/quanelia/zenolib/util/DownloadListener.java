/*
 * Callbacks for a download: its start, its percent progress and the finished file.
 */
package com.quanelia.zenolib.util;

import java.io.File;

public interface DownloadListener {
	public void onStart();
	public void onProgress(int progress);
	public void onComplete(File file);
}
