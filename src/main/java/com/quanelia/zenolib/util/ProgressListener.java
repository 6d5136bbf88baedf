/*
 * FtpClient calls it on the thread running upload, with values 0 to 100.
 */
package com.quanelia.zenolib.util;

/**
 * Told how far a transfer has got, in percent.
 */
public interface ProgressListener {
    void onProgress(float percent);
}
