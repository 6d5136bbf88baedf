/*
 * Converts density-independent units to pixels without rounding: at density 2.0, 16 dp gives 32.0
 * px.
 */
package com.quanelia.zenolib.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** dp to pixels at the display's density. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
