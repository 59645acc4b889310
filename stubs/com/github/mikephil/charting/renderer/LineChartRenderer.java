/*
 * Stand-in for MPAndroidChart's LineChartRenderer (com.github.mikephil.charting), which is not served
 * here. Written from its caller SignalCombinedRenderer: draws each line data set as straight segments
 * through its entries.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas c) {
        // Unlike MPAndroidChart, which limits drawn entries by the x animation phase and also
        // draws cubic, stepped, circle and filled styles, this stub draws every entry as straight
        // segments.
        for (LineDataSet dataSet : mChart.getLineData().getDataSets()) {
            int count = dataSet.getEntryCount();
            if (count < 2)
                continue;
            float[] pts = new float[count * 2];
            for (int i = 0; i < count; i++) {
                Entry e = dataSet.getEntryForIndex(i);
                pts[i * 2] = e.getX();
                pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
            }
            mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) {
                path.lineTo(pts[i], pts[i + 1]);
            }
            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getLineWidth()));
            c.drawPath(path, mRenderPaint);
        }
    }
}
