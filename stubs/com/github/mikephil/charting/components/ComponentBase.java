/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment: the legend and the axes are switched on or off.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mYOffset = 0f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * @param yOffset vertical distance of the component's labels, in dp
     */
    public void setYOffset(float yOffset) {
        mYOffset = Utils.convertDpToPixel(yOffset);
    }
}
