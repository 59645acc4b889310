/*
 * Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting), which is not served here.
 * Written from its callers StormProofTestFragment and SignalBarRenderer: the bar data sets and the
 * bar width (in x units).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
