/*
 * Builds a combined chart's sub-renderers in the chart's draw order. Bar data uses
 * SignalBarRenderer, and bubble, line, candle and scatter data use the library's stock renderers.
 * A renderer is added only for a data kind that the chart holds at the time of the call, so this
 * must run again after the chart's data changes.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SignalCombinedRenderer extends CombinedChartRenderer {

    public SignalCombinedRenderer(CombinedChart chart, ChartAnimator
            animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void createRenderers() {
        // The list is cleared first, so each call rebuilds it instead of appending duplicates.
        mRenderers.clear();

        // The chart reference can yield null; in that case the list is left empty and nothing is
        // drawn.
        CombinedChart combinedChart = (CombinedChart) mChart.get();
        if (combinedChart == null)
            return;
        // Renderers are appended in getDrawOrder order, so a kind that is missing from that order,
        // or has no data, gets no renderer.
        for (CombinedChart.DrawOrder renderer : combinedChart.getDrawOrder()) {
            switch (renderer) {
                case BAR:
                    // Bars use the custom renderer, which keeps zero-height bars visible.
                    if (combinedChart.getBarData() != null)
                        mRenderers.add(new SignalBarRenderer(combinedChart, mAnimator, mViewPortHandler));
                    break;
                case BUBBLE:
                    if (combinedChart.getBubbleData() != null)
                        mRenderers.add(new BubbleChartRenderer(combinedChart,
                                mAnimator, mViewPortHandler));
                    break;
                case LINE:
                    if (combinedChart.getLineData() != null)
                        mRenderers.add(new LineChartRenderer(combinedChart,
                                mAnimator, mViewPortHandler));
                    break;
                case CANDLE:
                    if (combinedChart.getCandleData() != null)
                        mRenderers.add(new CandleStickChartRenderer(combinedChart, mAnimator, mViewPortHandler));
                    break;
                case SCATTER:
                    if (combinedChart.getScatterData() != null)
                        mRenderers.add(new ScatterChartRenderer(combinedChart, mAnimator, mViewPortHandler));
                    break;
            }
        }
    }
}
