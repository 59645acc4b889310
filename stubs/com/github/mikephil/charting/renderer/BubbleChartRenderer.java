/*
 * Stand-in for MPAndroidChart's BubbleChartRenderer (com.github.mikephil.charting), which is not served here.
 * Written from its caller SignalCombinedRenderer, which names it for the bubble kind of data. The
 * chart has no bubble data (CombinedChart.getBubbleData() is always null), so it is never made.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BubbleChartRenderer extends DataRenderer {

    public BubbleChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /**
     * This stub draws nothing, unlike MPAndroidChart's bubble renderer.
     */
    @Override
    public void drawData(Canvas c) {
    }
}
