/*
 * A bar data set whose zero-valued entries take the chart background colour, so empty bars blend
 * into the chart.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal;

import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class SignalDataSet extends BarDataSet {
    public SignalDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int i) {
        // i is an entry index. The float comparison is exact, so only values of exactly 0 are
        // recoloured.
        if(getEntryForIndex(i).getY() == 0)
            return StormProofTestFragment.chartBackgroundColor;
        return super.getColor(i);
    }
}
