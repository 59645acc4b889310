/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment, which only turns the legend off; no legend is drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
