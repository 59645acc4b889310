package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filter to be attached to an edit text field. Restricts values to range.
 */
public final class DoubleRangeInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public DoubleRangeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Returns null to accept the edit, or the text being replaced to undo it, so the field keeps
     * its old content.
     */
    @Override
    @Nullable
    public CharSequence filter(@NotNull CharSequence source, int start, int end, @NotNull Spanned dest, int dstart, int dend) {
        CharSequence dstMinStr = dest.subSequence(0, dstart);
        CharSequence srcStr = dest.subSequence(dstart, dend);
        CharSequence dstMaxStr = dest.subSequence(dend, dest.length());
        try {
            // Parses the text as it would be after the edit. A partial entry such as "-" or an
            // empty field fails to parse and is rejected. Values from 0 up to a positive minimum
            // are taken too, as the first digits of a value in range.
            double value = Double.parseDouble(dstMinStr + source.toString() + dstMaxStr);
            if (value >= Math.min(min, 0) && value <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        return srcStr;
    }
}
