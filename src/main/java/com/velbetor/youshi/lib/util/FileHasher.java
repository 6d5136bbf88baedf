/*
 * Computes MD5 digests and renders them as lower-case hex through the shared md5Digest and hex
 * helpers. Each call gets a fresh MessageDigest, so calls share no state.
 */
package com.velbetor.youshi.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Lower-case hex MD5 of a text (UTF-8) or of a file's bytes; null when the file can't be read. */
public final class FileHasher {
    private FileHasher() {
    }

    public static String hash(String text) {
        MessageDigest digest = md5Digest();
        try {
            // getBytes with a charset name declares UnsupportedEncodingException, which is an
            // IOException. UTF-8 is always available, so the exception is rethrown unchecked.
            return hex(digest.digest(text.getBytes("UTF-8")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String computeHash(File file) {
        MessageDigest digest = md5Digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Reads 8 KB at a time until read returns -1, so the file is never held in memory
            // whole.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes exactly two digits: 10 gives "0a" and -1 gives "ff". An MD5 digest
            // therefore yields 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
