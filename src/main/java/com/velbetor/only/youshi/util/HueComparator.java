/*
 * Comparator that orders swatches by PaletteExtractor.hueScore against a fixed reference, highest
 * score first.
 */
package com.velbetor.only.youshi.util;

import android.support.v7.graphics.Palette.Swatch;

import java.util.Comparator;

final class HueComparator implements Comparator<Swatch> {

    final float reference;

    HueComparator(float reference) {
        this.reference = reference;
    }

    @Override
    public int compare(final Swatch lhs, final Swatch rhs) {
        // Returning -1 when lhs scores higher makes Arrays.sort descending. Equal scores, and NaN,
        // compare as 0.
        float lScore = PaletteExtractor.hueScore(lhs, reference);
        float rScore = PaletteExtractor.hueScore(rhs, reference);
        // Reverse the comparisons to get the best ones first
        return lScore < rScore
                ? 1 : (lScore > rScore ? -1 : 0);
    }
}
