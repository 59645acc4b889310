package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Transparent layer over the camera preview holding the marker and line views. Those views are
 * added with wrap-content size and no measure of their own, so the layout gives each of them the
 * whole overlay from its top-left corner, and they paint at absolute screen points.
 */
public class OverlayLayout extends RelativeLayout {

    /**
     * Only the Context constructor exists, so this layout can't be inflated from XML.
     */
    public OverlayLayout(Context context) {
        super(context);
    }

    /**
     * The child views' setters do not redraw them, so each projection update redraws them here.
     */
    public void refresh() {
        // invalidate() must run on the UI thread, so refresh() must too.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }
}
