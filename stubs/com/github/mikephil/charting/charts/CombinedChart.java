/*
 * Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting), which is not served here.
 * Written from its callers: StormProofTestFragment (setup, data, zoom) and SignalCombinedChart, which
 * overrides init() to put in its own renderer. The chart draws its bars and lines from its data in
 * onDraw, scaled to the axis ranges, with the left axis (grid lines, labels, axis line).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CombinedChart extends View implements BarDataProvider, LineDataProvider {

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    protected CombinedData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected Legend mLegend;
    protected Description mDescription;
    protected DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE,
            DrawOrder.SCATTER};
    private String mNoDataText = "No chart data available.";
    private Paint mInfoPaint;
    private Paint mAxisLabelPaint;
    private Paint mAxisLinePaint;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets up the chart's parts; runs from the constructor.
     */
    protected void init() {
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mLegend = new Legend();
        mDescription = new Description();
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /**
     * Sets the data to draw (null: no data, nothing changes until the next data).
     */
    public void setData(CombinedData data) {
        mData = data;
        if (data == null)
            return;
        ((CombinedChartRenderer) mRenderer).createRenderers();
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Updates the axis ranges after the data changed.
     */
    public void notifyDataSetChanged() {
        if (mData == null)
            return;
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        if (getBarData() != null) {
            // bars are centred on their x, so half a bar fits on both ends
            xMin -= getBarData().getBarWidth() / 2f;
            xMax += getBarData().getBarWidth() / 2f;
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
                mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
                mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is taken as is here; the library ignores sizes of 0 or of 10000 and more.
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText))
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        float margin = Utils.convertDpToPixel(5f);
        float step = mAxisLeft.isGranularityEnabled() ? mAxisLeft.getGranularity() : mAxisLeft.mAxisRange / 5f;
        float firstLabel = (float) Math.ceil(mAxisLeft.mAxisMinimum / step) * step;
        boolean drawLeftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();

        // the content area leaves room for the widest left axis label
        float offsetLeft = margin;
        for (float v = firstLabel; drawLeftLabels && v <= mAxisLeft.mAxisMaximum; v += step) {
            offsetLeft = Math.max(offsetLeft, mAxisLabelPaint.measureText(leftAxisLabel(v)) + 2 * margin);
        }
        mViewPortHandler.restrainViewPort(offsetLeft, margin, margin, margin);

        // Only the left axis is drawn here; the library also draws the x and right axes when they
        // are enabled.
        if (mAxisLeft.isEnabled()) {
            for (float v = firstLabel; v <= mAxisLeft.mAxisMaximum; v += step) {
                float[] pts = {0f, v};
                mLeftAxisTransformer.pointValuesToPixel(pts);
                if (mAxisLeft.isDrawGridLinesEnabled())
                    canvas.drawLine(mViewPortHandler.contentLeft(), pts[1], mViewPortHandler.contentRight(), pts[1],
                            mAxisLinePaint);
                if (drawLeftLabels)
                    canvas.drawText(leftAxisLabel(v), mViewPortHandler.contentLeft() - margin,
                            pts[1] + mAxisLabelPaint.getTextSize() / 3f, mAxisLabelPaint);
            }
            if (mAxisLeft.isDrawAxisLineEnabled())
                canvas.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                        mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        // Only the data is drawn; the library then also draws value labels and highlights.
        mRenderer.drawData(canvas);
        canvas.restoreToCount(save);
    }

    private String leftAxisLabel(float value) {
        return mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft);
    }

    /**
     * Zooms by scaleX / scaleY (multiplying the current zoom), keeping the chart pixel (x, y) in place.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoom(scaleX, scaleY, x, y);
        invalidate();
    }

    /**
     * Pans so that xValue is at the left edge of the content area (as far as the data reaches).
     */
    public void moveViewToX(float xValue) {
        // This runs at once; the library posts the move, and before the view has a size it holds
        // it until then.
        float[] pts = {xValue, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        mViewPortHandler.centerViewPort(pts);
        invalidate();
    }

    /**
     * Keeps the parent (a scroll view) from taking over touches on the chart.
     */
    public void disableScroll() {
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
    }

    // Touch gestures (drag, zoom, highlight), the grid background and value labels are not part of this
    // stand-in (a run never touches the chart), so these settings are accepted and change nothing.

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    /**
     * @param text drawn in the middle while the chart has no data
     */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * The description is not drawn (the screen sets none).
     */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public CombinedData getCombinedData() {
        return mData;
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    // The chart holds only bars and lines: no bubble, candle or scatter data.

    public ChartData<?> getBubbleData() {
        return null;
    }

    public ChartData<?> getCandleData() {
        return null;
    }

    public ChartData<?> getScatterData() {
        return null;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /**
     * The axes are never turned upside down here.
     */
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    /**
     * Bar shadows are never turned on here.
     */
    @Override
    public boolean isDrawBarShadowEnabled() {
        return false;
    }

    public float getXChartMax() {
        return mXAxis.mAxisMaximum;
    }

    @Override
    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }
}
