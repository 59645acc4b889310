/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting), which is not served
 * here. Written from its callers: SignalBarRenderer (content bounds) and StormProofTestFragment
 * (zoom to the latest bar, move to the last x). Holds the content area (where data is drawn) and
 * the zoom and pan applied to it.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /**
     * Places the content area inside the chart, the given distances from its edges.
     */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        limitTransAndScale();
    }

    /**
     * Multiplies the zoom by scaleX / scaleY, keeping the chart pixel (x, y) in place. The zoom
     * never goes below 1, where all the data fits the content area.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // This stub applies the zoom at once; MPAndroidChart's zoom only returns a matrix for the
        // chart to apply.
        x -= contentLeft();
        y -= contentTop();
        float newScaleX = Math.max(1f, mScaleX * scaleX);
        float newScaleY = Math.max(1f, mScaleY * scaleY);
        mTransX = x - (x - mTransX) * newScaleX / mScaleX;
        mTransY = y - (y - mTransY) * newScaleY / mScaleY;
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        limitTransAndScale();
    }

    /**
     * Pans so that the pixel pts[0], pts[1] comes to the top left corner of the content area.
     */
    public void centerViewPort(float[] pts) {
        mTransX -= pts[0] - contentLeft();
        mTransY -= pts[1] - contentTop();
        limitTransAndScale();
    }

    /**
     * Keeps the zoomed data covering the content area: no panning past the first or the last value.
     */
    private void limitTransAndScale() {
        mTransX = Math.min(0f, Math.max(-contentWidth() * (mScaleX - 1f), mTransX));
        mTransY = Math.min(0f, Math.max(-contentHeight() * (mScaleY - 1f), mTransY));
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 1;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }
}
