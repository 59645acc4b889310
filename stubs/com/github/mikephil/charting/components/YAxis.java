/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which is not served here.
 * Written from its callers: StormProofTestFragment (left and right axis) and SignalBarRenderer
 * (the axis a data set is drawn against).
 */
package com.github.mikephil.charting.components;

/**
 * The library's YAxis adds 10% space above and below the data range; this axis adds none.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
