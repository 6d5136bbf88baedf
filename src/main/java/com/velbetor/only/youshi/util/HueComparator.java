package com.velbetor.only.youshi.util;

import com.quanelia.zenolib.util.ColorSwatch;

import java.util.Comparator;

final class HueComparator implements Comparator<ColorSwatch> {

    final float reference;

    HueComparator(float reference) {
        this.reference = reference;
    }

    @Override
    public int compare(final ColorSwatch lhs, final ColorSwatch rhs) {
        float lScore = PaletteExtractor.hueScore(lhs, reference);
        float rScore = PaletteExtractor.hueScore(rhs, reference);
        // Reverse the comparisons to get the best ones first
        return lScore < rScore
                ? 1 : (lScore > rScore ? -1 : 0);
    }
}
