/*
 * Stand-in for MPAndroidChart's BarBuffer (com.github.mikephil.charting), which is not served here.
 * Written from its caller SignalBarRenderer: the bar rectangles of one data set, four values per bar
 * (left, top, right, bottom), first in chart values, then turned into pixels by the Transformer.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    public final float[] buffer;
    protected int index = 0;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /**
     * @param index index of the data set the buffer belongs to
     */
    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /**
     * Fills the buffer with one rectangle per entry: centred on the entry's x, from 0 to its y.
     */
    public void feed(IBarDataSet data) {
        index = 0;
        float count = (float) Math.ceil(data.getEntryCount() * phaseX);
        float half = mBarWidth / 2f;
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float top = mInverted ? Math.min(y, 0) : Math.max(y, 0);
            float bottom = mInverted ? Math.max(y, 0) : Math.min(y, 0);
            buffer[index++] = e.getX() - half;
            buffer[index++] = top * phaseY;
            buffer[index++] = e.getX() + half;
            buffer[index++] = bottom * phaseY;
        }
    }

    /**
     * @return number of values filled in by the last feed (4 per bar)
     */
    public int size() {
        // The library returns the whole array length here; this gives only the values the last
        // feed filled.
        return index;
    }
}
