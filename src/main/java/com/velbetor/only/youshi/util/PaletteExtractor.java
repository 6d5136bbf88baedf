/*
 * Derives a five-color PaletteColors set from a bitmap. The constructor shrinks the image,
 * quantizes its pixels into swatches and sorts them by hueScore. computeColors then takes the
 * top-ranked swatch as the dark color, chooses an accent by hue distance from it, a body color
 * that contrasts with both, and title and icon colors that contrast with the dark one. Every pick
 * scans the same sortedSwatches, so earlier entries win ties.
 */
package com.velbetor.only.youshi.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velbetor.youshi.lib.util.PaletteColors;
import com.google.common.base.Preconditions;
import android.support.v7.graphics.Palette.Swatch;
import com.quanelia.zenolib.util.ColorUtils;
import com.quanelia.zenolib.util.MedianCutQuantizer;

import java.util.Arrays;

public class PaletteExtractor {

    String TAG = PaletteExtractor.class.getSimpleName();
    private final Swatch[] swatches;
    private final Swatch[] sortedSwatches;
    private PaletteColors palette;

    public PaletteExtractor(Bitmap bitmap) {
        Preconditions.checkNotNull(bitmap, "bitmap cannot be null");

        // Scales so the shorter side becomes 80 pixels. For example, 400x200 gives a factor of 0.4
        // and a 160x80 bitmap.
        final float scaleValue = 80f / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                                   Math.round(bitmap.getWidth() * scaleValue),
                                                   Math.round(bitmap.getHeight() * scaleValue),
                                                   false);
        final int width = scaledBitmap.getWidth();
        final int height = scaledBitmap.getHeight();

        // Now read the pixel data
        final int[] pixels = new int[width * height];
        scaledBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Asks the quantizer for 10 colors. At least one swatch is required, since sortByHue and
        // the pickers index element 0.
        swatches = new MedianCutQuantizer(pixels, 10).getQuantizedColors();
        sortedSwatches = sortByHue(swatches);
        computeColors();
    }

    private int pickBodyColor(Swatch titleSwatch, Swatch bodySwatch) {
        int color;

        for (Swatch swatch : sortedSwatches) {
            // Picks the first ranked swatch that is at least 20 from the dark swatch and at least
            // 90 from the accent. If none qualifies, the accent is passed through
            // ColorUtils.shiftLightness with 0.45.
            if (ColorUtils.colorDistance(swatch, titleSwatch) >= 20
                    && ColorUtils.colorDistance(swatch, bodySwatch) >= 90) {
                color = swatch.getRgb();
                return color;
            }
        }
        return ColorUtils.shiftLightness(bodySwatch.getRgb(), 0.45F);
    }

    private Swatch findAccentSwatch(Swatch darkSwatch) {
        final float targetHue = darkSwatch.getHsl()[0];
        for (Swatch swatch : sortedSwatches) {
            // Hues are compared by plain difference, not around the circle, so 10 and 350 count as
            // 340 apart.
            if (Math.abs(targetHue - swatch.getHsl()[0]) >= 120) {
                // If the swatch's hue differs by at least 120 then we
                // return it
                return swatch;
            }
        }

        // With no match, the second-ranked swatch is used, or the first when only one exists,
        // which is the dark swatch itself.
        return sortedSwatches.length > 1 ? sortedSwatches[1] : sortedSwatches[0];
    }

    /**
     * @return a new palette, sorted by dominant hue relative to a <code>bluePrint</code>.
     */
    private static Swatch[] sortByHue(final Swatch[] swatches) {
        Swatch[] sorted = Arrays.copyOf(swatches, swatches.length);
        // The reference is the population of the first unsorted swatch, not a hue. hueScore
        // divides each swatch's population by it.
        final float bluePrint = swatches[0].getPopulation();
        Arrays.sort(sorted, new HueComparator(bluePrint));
        return sorted;
    }

    /**
     * @return A score that can be used to sort the hue of the given swatch.
     * relative to a given blue print hue (created by
     * <code>bluePrint</code>.
     */
    static float hueScore(final Swatch swatch, float bluePrint) {
        // The weights are 2 for the swatch score and 1 for the relative population. A score of 0.6
        // with a population ratio of 0.9 therefore yields (1.2 + 0.9) / 3 = 0.7.
        return WeightedAverager.weightedAverage(ColorUtils.swatchScore(swatch),
                                                2,
                                                swatch.getPopulation() / bluePrint,
                                                1);
    }

    /**
     * Pick a suitable title color that contrasts with the dominant color
     *
     * @return a matching swatch color, or black or white, depending on the <code>baseSwatch</code>
     */
    private int pickTitleColor(Swatch baseSwatch) {
        // First we'll try and find a matching swatch
        for (Swatch swatch : sortedSwatches) {
            if (ColorUtils.colorDistance(swatch, baseSwatch) >= 135) {
                return swatch.getRgb();
            }
        }

        // If we get here then we didn't find a swatch with a suitable
        // contrast, so we'll return black or white

        return ColorUtils.brightness(baseSwatch.getRgb()) >= 128 ? Color.BLACK : Color.WHITE;
    }

    private void computeColors() {
        // First of all we need to extract out our Swatches
        Swatch darkSwatch = dominantSwatch();
        Swatch accentSwatch = findAccentSwatch(darkSwatch);
        // Order matters: the accent needs the dark swatch, and the body color needs both.
        int bodyColor = pickBodyColor(darkSwatch, accentSwatch);
        int lightColor = pickTitleColor(darkSwatch);
        int iconColor = pickIconColor(darkSwatch);
        palette = new PaletteColors(darkSwatch.getRgb(), accentSwatch.getRgb(), bodyColor, lightColor, iconColor);
    }

    private int pickIconColor(Swatch baseSwatch) {
        return ColorUtils.brightness(baseSwatch.getRgb()) >= 128
                ? Color.BLACK : Color.WHITE;
    }

    /**
     * @return Our best color swatch
     */
    private Swatch dominantSwatch() {
        return sortedSwatches[0];
    }

    public PaletteColors getPalette() {
        return palette;
    }

}
