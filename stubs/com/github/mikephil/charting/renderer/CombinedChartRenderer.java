/*
 * Stand-in for MPAndroidChart's CombinedChartRenderer (com.github.mikephil.charting), which is not
 * served here. Written from its caller SignalCombinedRenderer, which overrides createRenderers and
 * uses the fields below: one renderer per kind of data, drawn in the chart's draw order.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers = new ArrayList<>();
    protected WeakReference<CombinedChart> mChart;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = new WeakReference<>(chart);
        createRenderers();
    }

    /**
     * Makes a renderer for each kind of data the chart has (bars and lines), in draw order.
     */
    public void createRenderers() {
        mRenderers.clear();
        CombinedChart chart = mChart.get();
        if (chart == null)
            return;
        for (CombinedChart.DrawOrder order : chart.getDrawOrder()) {
            // Bubble, candle and scatter orders are skipped here; MPAndroidChart also makes
            // renderers for those kinds.
            if (order == CombinedChart.DrawOrder.BAR && chart.getBarData() != null)
                mRenderers.add(new BarChartRenderer(chart, mAnimator, mViewPortHandler));
            else if (order == CombinedChart.DrawOrder.LINE && chart.getLineData() != null)
                mRenderers.add(new LineChartRenderer(chart, mAnimator, mViewPortHandler));
        }
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }
}
