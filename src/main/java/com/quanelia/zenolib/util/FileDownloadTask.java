/*
 * Downloads a URL on a background thread into a target file. The response body is either copied as
 * it arrives or, in compressed mode, read past a small little-endian header and inflated from zlib
 * data. Progress goes out as a percentage of the expected length and reaches the listener on the
 * UI thread. onDownloadFinished runs after success, failure or cancellation; it deletes the target
 * on failure and, unless the task was cancelled, gives the listener the file or null.
 */
package com.quanelia.zenolib.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.google.common.io.ByteStreams;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.InflaterInputStream;

/**
 * Downloads the first parameter's URL into targetFile and holds a partial wake lock from
 * onPreExecute until onPostExecute or onCancelled.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
	
	public FileDownloadTask(Context context, File targetFile, DownloadListener listener) {
		this.context = context;
		this.targetFile = targetFile;
		this.listener = listener;
	}
	
	private boolean compressed = false;
	private Context context;
	private DownloadListener listener;
    private PowerManager.WakeLock wakeLock;
    private File targetFile;
    
    protected Boolean download(String... sUrl) {
        int count;
        InputStream sis = null;
        HttpURLConnection connection = null;
        OutputStream output = null;
        Boolean result = false;
    	// Removing any earlier file means the output starts empty, and an older copy is not kept
    	// if this download fails.
    	if(targetFile.exists()){
    		targetFile.delete();
    	}
        try {
        	// encode the URL, keeping spaces as %20 and leaving '=', '?', ':', '/', '&', '#' and existing escapes unescaped
        	String encodeUrl = URLEncoder.encode(sUrl[0],"utf-8");
        	String temp =encodeUrl.replaceAll("\\+","%20").replace("%3D", "=").replace("%3F", "?")
        			.replaceAll("%3A", ":").replaceAll("%2F","/").replace("%26", "&").replace("%23", "#")
        			.replace("%25", "%"); 
        	
        	URL url = new URL(temp);
        	connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            int fileLength = connection.getContentLength();
            if(!this.compressed) {
	            // download the file
	            sis = connection.getInputStream();
	            output = new FileOutputStream(targetFile);
	            byte data[] = new byte[1024];
	            long total = 0;
	            while ((count = sis.read(data)) != -1) {
	                total += count;
	                // publishing the progress....
	                publishProgress(new Integer[]{(int) (total * 100/ fileLength)});
	                output.write(data, 0, count);
	            }
	            
	            sis.close();
            } else {
            	sis = null;
            	LittleEndianDataInputStream ledis = new LittleEndianDataInputStream(connection.getInputStream());
            	output = new FileOutputStream(targetFile);

            	// header: label length, label, one byte, uncompressed length
            	int labelLen = ledis.readInt();
            	// A negative length is raised as an IOException, which the catch below turns into
            	// a false result.
            	if (labelLen < 0) {
            		throw new IOException("Invalid label length: " + labelLen);
            	}
            	ByteStreams.skipFully(ledis, labelLen);
            	ledis.readByte();
            	// This uncompressed length replaces the HTTP content length as the progress
            	// denominator.
            	fileLength = ledis.readInt();
            	// the rest is deflated file content
            	InflaterInputStream iis = new InflaterInputStream(ledis);
            	long total = 0;
            	while(iis.available() > 0) {
            		byte buffer[] = new byte[1024];
            		if((count = iis.read(buffer)) == -1)
            			break;
            		total += count;
            		publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
		            output.write(buffer, 0, count);
            	}
            	// Closing the little-endian wrapper also closes the connection stream it wraps.
            	ledis.close();
            }
            
            result = true;
        } catch (Exception ex) {
        	// Any failure, including URL, network and header errors, yields false, and
        	// onDownloadFinished later deletes the partial file.
        	result = false;
            ex.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException ioex) {
            	// A failure to close the output makes the result false even after a complete copy.
            	return false;
            }
            if (connection != null)
            	connection.disconnect();
        }
        return result;
    }
    
	@Override
	protected void onPostExecute(Boolean result) {
		onDownloadFinished(result);
	}

	@Override
	protected void onCancelled(Boolean result) {
		// A task cancelled before its work finishes can deliver a null result, which is treated as
		// failure.
		onDownloadFinished(result != null ? result : Boolean.FALSE);
	}

	protected void onDownloadFinished(Boolean result) {
		// AsyncTask calls either onPostExecute or onCancelled, so the lock from onPreExecute is
		// released once per run.
		wakeLock.release();
		if (!result && targetFile.exists()) {
			targetFile.delete();
		}
		// A cancelled run gets no onComplete call, and a failed run gets null instead of the file.
		if (listener != null && !isCancelled())
			listener.onComplete(result.booleanValue() ? targetFile : null);
	}
    
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user 
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        
		if (listener != null)
			listener.onStart();
	}

	@Override
	protected Boolean doInBackground(String... sUrl) {
		// Runs on the worker thread; only the first argument is used as the URL.
		return download(sUrl);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}
	
	/**
	 * Only the first value is forwarded: the percentage computed in download.
	 */
	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		if (listener != null)
			listener.onProgress(progress[0].intValue());
	}
	
	/**
	 * download reads the flag on the worker thread, so set it before calling execute.
	 */
	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

}
