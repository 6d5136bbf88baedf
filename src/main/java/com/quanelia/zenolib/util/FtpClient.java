/*
 * Uploads one stream per call over a new Commons Net connection. It connects, logs in, sets binary
 * and passive modes, makes the folder and stores the file, reporting percent through the optional
 * listener. upload always closes the given stream before it returns.
 */
package com.quanelia.zenolib.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads shared class files to the file server's FTP folder UploadDataDir/&lt;folder&gt;/&lt;name&gt;,
 * which the same host serves over http.
 */
public class FtpClient {
    static final String HOST = "cfile.uploads.example";
    static final int PORT = 21;
    static final String ROOT = "UploadDataDir";

    private ProgressListener progressListener;

    /**
     * Returns this so the call can be chained before upload; null turns progress off.
     */
    public FtpClient setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /** Whether the whole stream of the given length was stored. */
    public boolean upload(InputStream in, final long length, String folder, String name) {
        org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();
        try {
            client.connect(HOST, PORT);
            // Binary type stores the bytes unchanged, with no ASCII line-ending translation.
            if (!client.login("anonymous", "") || !client.setFileType(FTP.BINARY_FILE_TYPE)) {
                return false;
            }
            // In passive mode the client opens the data connection.
            client.enterLocalPassiveMode();
            // The result is ignored, so an existing folder doesn't stop the upload.
            client.makeDirectory(ROOT + "/" + folder);
            client.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long total, int bytes, long size) {
                    if (progressListener != null && length > 0) {
                        // Percent is bytes so far over the given length: 512 KB of 2048 KB reports
                        // 25. A length of 0 or less reports nothing.
                        progressListener.onProgress(total * 100f / length);
                    }
                }
            });
            return client.storeFile(ROOT + "/" + folder + "/" + name, in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
