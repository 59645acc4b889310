/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment, which sets no description (setDescription(null));
 * no description is drawn.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
