/*
 * Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting), which is not served here.
 * Written from its callers in ui/fragment/stormproof/chart/signal: the renderers read the animation
 * phases. The chart is never animated, so both phases stay 1 (everything fully drawn).
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
