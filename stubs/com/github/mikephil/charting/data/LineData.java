/*
 * Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment: the line data sets.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
