/*
 * Stand-in for MPAndroidChart's Transformer (com.github.mikephil.charting), which is not served here.
 * Written from its caller SignalBarRenderer: turns chart values into pixels. The x and y ranges of
 * the axes fill the content area at zoom 1; the ViewPortHandler's zoom and pan apply on top.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXChartMin = 0f;
    private float mDeltaX = 1f;
    private float mDeltaY = 1f;
    private float mYChartMin = 0f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * @param xChartMin lowest x value shown
     * @param deltaX    x range shown at zoom 1
     * @param deltaY    y range shown at zoom 1
     * @param yChartMin lowest y value shown
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        mYChartMin = yChartMin;
    }

    /**
     * Converts x, y value pairs into pixels, in place.
     */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    /**
     * Converts a rectangle in values (top is the higher value) into pixels, in place.
     */
    public void rectValueToPixel(RectF r) {
        r.left = xToPixel(r.left);
        r.right = xToPixel(r.right);
        r.top = yToPixel(r.top);
        r.bottom = yToPixel(r.bottom);
    }

    private float xToPixel(float x) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentLeft() + v.getTransX() + (x - mXChartMin) / mDeltaX * v.contentWidth() * v.getScaleX();
    }

    private float yToPixel(float y) {
        ViewPortHandler v = mViewPortHandler;
        return v.contentTop() + v.getTransY() + (1f - (y - mYChartMin) / mDeltaY) * v.contentHeight() * v.getScaleY();
    }
}
