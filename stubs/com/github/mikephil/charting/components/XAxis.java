/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment: the range of the x axis (one step per bar). The
 * screen turns off its line, grid and labels, so nothing of it is drawn.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
