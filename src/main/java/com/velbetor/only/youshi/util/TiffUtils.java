/*
 * Wrappers around the static TiffDecoder calls that count a TIFF file's pages or decode one page
 * into an ARGB_8888 Bitmap. The calls take no handle, so each helper opens, reads and closes the
 * file in sequence.
 */
package com.velbetor.only.youshi.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.tiffdecoder.TiffDecoder;

public class TiffUtils {

    public static int countPages(String filePath) {
        int pages = TiffDecoder.nativeTiffOpen(filePath);
        TiffDecoder.nativeTiffClose();
        // An open result of -1 reports 0 pages.
        return pages == -1 ? 0 : pages;
    }

    public static Bitmap decodePage(String filePath, int page) {
        Bitmap btmap = null;
        int width = 0;
        int height = 0;
        int pages = TiffDecoder.nativeTiffOpen(filePath);
        Log.e("devtag", "getCurrentPic pages---->" + pages);
        // When the open fails, null is returned and close is not called.
        if (pages != -1) {
            TiffDecoder.ChangeCurrentPage(page);
            int[] bytes = null;
            bytes = TiffDecoder.nativeTiffGetBytes();
            width = TiffDecoder.nativeTiffGetWidth();
            height = TiffDecoder.nativeTiffGetHeight();
            btmap = Bitmap.createBitmap(bytes, width, height, Bitmap.Config.ARGB_8888);
            // 释放资源
            TiffDecoder.nativeTiffClose();
        }
        return btmap;
    }
}
