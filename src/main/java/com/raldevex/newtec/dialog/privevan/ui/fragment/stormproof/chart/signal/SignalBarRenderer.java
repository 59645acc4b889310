/*
 * Draws the bar data sets of the signal chart. It follows the chart library's bar renderer but
 * lifts zero-height bars a little so they stay visible, and draws borders only on those bars. When
 * shadows are enabled, they are drawn first at full content height. The buffer is then fed with
 * the data set, converted to pixels and drawn four coordinates per bar. SignalCombinedRenderer
 * installs it for bar data.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.stormproof.chart.signal;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SignalBarRenderer extends BarChartRenderer {

    /**
     * A scratch rectangle for shadow bounds, reused across bars so no object is allocated per bar.
     */
    private RectF barRect = new RectF();

    public SignalBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Overrides base behaviour and draws bars.
     *
     * @param c       Canvas
     * @param dataSet Chart data set
     * @param index   Index of the data set
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer mTransformer = mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        // A border is drawn only when the data set's border width is positive.
        final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // Stays 0, so the zero-height test below compares each bar's pixel height against 0.
        float colorHeight = 0;
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            // Each shadow spans half a bar width on either side of the entry's x value.
            float groupSpace = mChart.getBarData().getBarWidth() / 2f;

            // Only the entries revealed by the X animation phase are shadowed: 10 entries at
            // phaseX 0.35 give ceil(3.5) = 4 shadows.
            for (int j = 0, pos = 0; j < Math.min(Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount()); j++, pos++) {

                float    x = dataSet.getEntryForIndex(pos).getX();
                barRect.left = x - groupSpace;
                barRect.right = x + groupSpace;
                mTransformer.rectValueToPixel(barRect);

                // A shadow off the left edge is skipped, and the first shadow past the right edge
                // ends the loop. This relies on entries being ordered by x.
                if (!mViewPortHandler.isInBoundsLeft(barRect.right)) {
                    continue;
                }

                if (!mViewPortHandler.isInBoundsRight(barRect.left))
                    break;

                barRect.top = mViewPortHandler.contentTop();
                barRect.bottom = mViewPortHandler.contentBottom();
                c.drawRect(barRect, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = this.mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);

        // After this call each bar fills four buffer slots in pixels: left, top, right, bottom.
        mTransformer.pointValuesToPixel(buffer.buffer);

        boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // The same edge logic as for shadows: skip bars to the left of the viewport and stop at
        // the first bar past the right edge.
        for (int j = 0; j < buffer.size(); j += 4) {

            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            // A bar counts as zero height when its pixel top equals its pixel bottom.
            boolean isZeroHeightBar = colorHeight == buffer.buffer[j + 3] - buffer.buffer[j + 1];
            if (isZeroHeightBar) {
                // if bar height is 0, move its top up a little so that it stays visible
                float pixelHeight = buffer.buffer[j + 1] / (mChart.getYChartMax() - mChart.getYChartMin());
                buffer.buffer[j + 1] -= pixelHeight;
            }

            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                    buffer.buffer[j + 3], mRenderPaint);
            // Only lifted bars get a border, drawn after the fill so it lies on top of it.
            if (drawBorder && isZeroHeightBar) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }
}
