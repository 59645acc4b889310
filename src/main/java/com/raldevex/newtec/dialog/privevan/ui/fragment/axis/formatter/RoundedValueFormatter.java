/*
 * Formats chart axis values as whole numbers after shifting them by
 * StormProofTestFragment.windowStart.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.axis.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;

public class RoundedValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float number, AxisBase axis) {
        // The shared offset is added before rounding, so with windowStart 100 an axis value of 2.6
        // prints as "103".
        return String.format("%.0f", number + StormProofTestFragment.windowStart);
    }
}
