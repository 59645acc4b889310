/*
 * Converts double arrays to float arrays and formats decimals with a '.' separator whatever the
 * device locale.
 */
package app.sky.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Additional utilities for number conversion and formatting
 */
public final class NumberUtils {

    public static final float[] toFloatArray(double[] doubles) {
        float[] floats = new float[doubles.length];
        int length = doubles.length;
        for (int i = 0; i < length; i++) {
            // Each value is narrowed by a cast, so precision beyond float is lost.
            floats[i] = (float) doubles[i];
        }
        return floats;
    }

    /**
     * Rounds half up to at most maxDigits fraction digits but keeps at least one:
     * formatDecimal(1.25, 1) gives "1.3" and formatDecimal(2.0, 3) gives "2.0". A maxDigits below
     * 1 also lowers the minimum to match.
     */
    public static final String formatDecimal(double number, int maxDigits) {
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        formatSymbols.setDecimalSeparator('.');

        DecimalFormat df = new DecimalFormat("0.00", formatSymbols);
        df.setRoundingMode(RoundingMode.HALF_UP);
        df.setMinimumFractionDigits(1);
        df.setMaximumFractionDigits(maxDigits);

        return df.format(number);
    }
}
