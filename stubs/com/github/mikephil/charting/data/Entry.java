/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting), which is not served here.
 * Written from its callers StormProofTestFragment (line values) and SignalBarRenderer: a point x, y.
 */
package com.github.mikephil.charting.data;

public class Entry extends BaseEntry {

    private float x = 0f;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
