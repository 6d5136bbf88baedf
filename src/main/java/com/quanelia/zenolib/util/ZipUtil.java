/*
 * Builds zip archives from files and directory trees, and compresses or decompresses byte arrays
 * in zlib format. addToZip walks directories recursively and names each entry by its path under
 * the top-level item passed to zipFiles. compress writes the wrapped zlib format that decompress
 * reads. decompress returns its input unchanged when that input is not valid, complete zlib data.
 */
package com.quanelia.zenolib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	private static void addToZip(File file, ZipOutputStream zipOutputStream, String basePath) throws IOException{
		// At the top level the base path is empty, so the entry is just the file name; a directory
		// docs holding a.txt yields docs/a.txt where File.separator is a slash.
		String entryPath = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + file.getName();
		// The path's characters are turned into ISO-8859-1 bytes, and those bytes are read again
		// as GB2312 text.
		entryPath = new String(entryPath.getBytes("8859_1"),"GB2312");
		if(file.isDirectory()) {
			// A directory adds no entry of its own, so an empty directory leaves nothing in the
			// archive.
			for(File subFile: file.listFiles()) {
				addToZip(subFile, zipOutputStream, entryPath);
			}
		} else {
			int lenght;
			byte[] buffer = new byte[1024*1024];
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file),1024*1024);
			zipOutputStream.putNextEntry(new ZipEntry(entryPath));
			while((lenght = bis.read(buffer)) != -1){
				zipOutputStream.write(buffer, 0, lenght);
			}
			bis.close();
			zipOutputStream.flush();
			zipOutputStream.closeEntry();
		}
	}
	
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException{
		ZipOutputStream zipOutputStream = new ZipOutputStream(
				new BufferedOutputStream(new FileOutputStream(zipFile),1024*1024));
		for(File file: files) {
			addToZip(file, zipOutputStream, "");
		}
		// Closing writes the archive's central directory, which completes the zip.
		zipOutputStream.close();
	}
    
	public static byte[] compress(byte[] data) throws IOException{
        // Compressor at level 8
        Deflater compressor = new Deflater(8,false);

        // Give the compressor the data to compress
        compressor.setInput(data);
        compressor.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Output is drained in 50-byte chunks until the deflater reports the stream finished; full
        // and partial chunks are written the same way.
        int size = 50;
        	while(!compressor.finished()){
        		byte[] buf = new byte[size];
		        int count = compressor.deflate(buf);
        		if(count == buf.length){
        			bos.write(buf);
        		}else{
        			bos.write(buf,0,count);
        		}
        	}

        compressor.end();
        byte[] bytes = bos.toByteArray();
        bos.close();
        
        return bytes;
    }
	
	public static byte[] decompress(byte[] data) throws IOException{
		Inflater decompressor = new Inflater(false);
		decompressor.setInput(data);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size = 50;
		try {
	    	while(!decompressor.finished()){
	    		byte[] buf = new byte[size];
	    		int count =  decompressor.inflate(buf);
	    		// Getting no output while the inflater wants more input or a dictionary means the
	    		// data is truncated or needs a preset dictionary; throwing ends a loop that would
	    		// otherwise never finish.
	    		if(count == 0 && (decompressor.needsInput() || decompressor.needsDictionary())){
	    			throw new DataFormatException("incomplete zlib data");
	    		}
	    		if(count == buf.length){
	    			bos.write(buf);
	    		}else{
	    			bos.write(buf,0,count);
	    		}
			}
		} catch (DataFormatException e) {
			// Input that fails to inflate is returned as it was, so callers may pass data that was
			// never compressed.
			return data;
		}finally{
			bos.close();
		}

		byte[] out = bos.toByteArray();
		return out;
    }
}
