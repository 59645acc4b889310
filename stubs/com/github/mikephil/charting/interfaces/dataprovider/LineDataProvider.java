/*
 * Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting), which is not served
 * here. Written from its caller SignalCombinedRenderer (LineChartRenderer of the chart): what a line
 * renderer asks of its chart.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {

    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
