/* Stand-in for the native TIFF decoder library, decoding with the JDK's ImageIO. */
package com.tiffdecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * The decoder's static calls: one file is open at a time; pages are read as ARGB pixels.
 */
public class TiffDecoder {
    private static ImageReader reader;
    private static ImageInputStream input;
    /** The current page, decoded when it is first asked for. */
    private static BufferedImage page;
    private static int current;

    /** The number of pages, or -1 when the file can't be read as TIFF. */
    public static synchronized int nativeTiffOpen(String path) {
        nativeTiffClose();
        try {
            input = ImageIO.createImageInputStream(new File(path));
            reader = ImageIO.getImageReadersByFormatName("tiff").next();
            reader.setInput(input);
            return reader.getNumImages(true);
        } catch (Exception e) {
            nativeTiffClose();
            return -1;
        }
    }

    public static synchronized void ChangeCurrentPage(int index) {
        current = index;
        page = null;
    }

    private static BufferedImage page() {
        try {
            return page != null || reader == null ? page : (page = reader.read(current));
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized int[] nativeTiffGetBytes() {
        return page() == null ? null : page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
    }

    public static synchronized int nativeTiffGetWidth() {
        return page() == null ? 0 : page.getWidth();
    }

    public static synchronized int nativeTiffGetHeight() {
        return page() == null ? 0 : page.getHeight();
    }

    public static synchronized void nativeTiffClose() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ignored) {
        }
        if (reader != null) {
            reader.dispose();
        }
        reader = null;
        input = null;
        page = null;
        current = 0;
    }
}
