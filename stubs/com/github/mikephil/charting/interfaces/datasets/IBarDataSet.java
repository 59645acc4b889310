/*
 * Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), which is not served here.
 * Written from its caller SignalBarRenderer: a bar data set with its border and shadow settings.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    int getBarShadowColor();

    float getBarBorderWidth();

    int getBarBorderColor();
}
