/*
 * Quantizes once, in the constructor. getQuantizedColors then returns the same sorted array every
 * time, so all callers share it.
 */
package com.quanelia.zenolib.util;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.Swatch;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Reduces pixels to at most maxColors swatches through the support library's palette. */
public class MedianCutQuantizer {
    private final Swatch[] colors;

    public MedianCutQuantizer(int[] pixels, int maxColors) {
        // The pixels become a one-row bitmap, so the array must not be empty.
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels.length, 1, Bitmap.Config.ARGB_8888);
        // Clearing the filters keeps colours the default filter would drop, and area 0 stops
        // Palette from scaling the bitmap down.
        List<Swatch> swatches = Palette.from(bitmap).clearFilters().resizeBitmapArea(0)
                .maximumColorCount(maxColors).generate().getSwatches();
        colors = swatches.toArray(new Swatch[0]);
        Arrays.sort(colors, new Comparator<Swatch>() {
            @Override
            public int compare(Swatch a, Swatch b) {
                // Sorts in descending order; populations are counts, so the subtraction can't
                // overflow.
                return b.getPopulation() - a.getPopulation();
            }
        });
    }

    /** The swatches, largest population first. */
    public Swatch[] getQuantizedColors() {
        return colors;
    }
}
