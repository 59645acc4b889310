/*
 * A combined chart that swaps in SignalCombinedRenderer, so its bar data goes through
 * SignalBarRenderer.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;

public class SignalCombinedChart extends CombinedChart {
    public SignalCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Assigned after super.init() so it replaces the renderer that the base init installs.
        mRenderer = new SignalCombinedRenderer(this, mAnimator, mViewPortHandler);
    }
}
