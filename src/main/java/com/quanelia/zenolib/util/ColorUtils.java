/*
 * Colour arithmetic on palette swatches and ARGB ints. Distance and brightness are computed in
 * RGB. Lightness changes are made in HSL through the support library's ColorUtils, which is named
 * in full because this class shares its name.
 */
package com.quanelia.zenolib.util;

import android.graphics.Color;
import android.support.v7.graphics.Palette.Swatch;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** Euclidean distance of the two colours in RGB space (0..441). */
    public static double colorDistance(Swatch a, Swatch b) {
        int x = a.getRgb(), y = b.getRgb();
        int dr = Color.red(x) - Color.red(y), dg = Color.green(x) - Color.green(y), db = Color.blue(x) - Color.blue(y);
        // Black to white gives the square root of 3 x 255 squared, about 441.7; alpha plays no
        // part.
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }

    /** How colourful a swatch is: its saturation, less the further its lightness is from the middle. */
    public static float swatchScore(Swatch swatch) {
        float[] hsl = swatch.getHsl();
        // Lightness 0.5 keeps the full saturation and lightness 0 or 1 gives 0; saturation 0.8 at
        // lightness 0.75 scores 0.8 x 0.5 = 0.4.
        return hsl[1] * (1f - Math.abs(hsl[2] - 0.5f) * 2f);
    }

    /** Moves the lightness by amount away from the colour's own side: dark colours get lighter. */
    public static int shiftLightness(int color, float amount) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        // Lightness 0.3 with amount 0.2 becomes 0.5, and 0.7 also becomes 0.5; results are clamped
        // to 0..1.
        hsl[2] = hsl[2] < 0.5f ? Math.min(1f, hsl[2] + amount) : Math.max(0f, hsl[2] - amount);
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }

    /** Perceived brightness, 0..255. */
    public static int brightness(int color) {
        // The weights add up to 1, so pure red gives 76.
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    }

    public static int darken(int color, float fraction) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        // Scales lightness toward 0: 0.6 with fraction 0.25 gives 0.45.
        hsl[2] = hsl[2] * (1f - fraction);
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }

    public static int lighten(int color, float fraction) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        // Moves lightness toward 1 by a fraction of the gap: 0.6 with 0.5 gives 0.8.
        hsl[2] = hsl[2] + (1f - hsl[2]) * fraction;
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
