/*
 * Stand-in for MPAndroidChart's BaseEntry (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment, which shifts entry values (getY / setY).
 */
package com.github.mikephil.charting.data;

public abstract class BaseEntry {

    private float y = 0f;

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
