/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment: the line of the recent maximum, drawn as straight
 * segments without circles or filling (what the screen asks for).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public enum Mode {
        LINEAR
    }

    private float mLineWidth = 2.5f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * @param width line width in dp
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Lines are drawn as straight segments, the only mode the screen uses.
     */
    public void setMode(Mode mode) {
    }

    /**
     * No circles are drawn at the entries; the screen turns them off, so this changes nothing.
     */
    public void setDrawCircles(boolean enabled) {
    }

    /**
     * The area under the line is not filled; the screen turns filling off, so this changes nothing.
     */
    public void setDrawFilled(boolean filled) {
    }
}
