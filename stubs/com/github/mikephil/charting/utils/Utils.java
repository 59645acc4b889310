/*
 * Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting), which is not served here.
 * Written from its caller SignalBarRenderer (bar border width in dp).
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    /**
     * Needs no Utils.init here; MPAndroidChart returns dp unchanged until init.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
