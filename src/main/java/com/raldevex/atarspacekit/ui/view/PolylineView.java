/*
 * Same segment drawing as the labelled polyline, without labels: onDraw rebuilds the path from the
 * stored array every frame.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Draws connected segments through flat [x0, y0, x1, y1, ...] screen points, stroked with paint.
 */
public final class PolylineView extends View {
    private float[] screenPoints;
    private final Paint paint = new Paint();
    private final Path path = new Path();

    public PolylineView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Stores the reference only and does not invalidate, so the caller must trigger the redraw.
     */
    public final void setScreenPoints(float[] screenPoints) {
        this.screenPoints = screenPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        float[] points = this.screenPoints;
        // Draws only for a non-null, non-empty, even-length array; for example, [0,0, 10,0, 10,10]
        // yields two segments.
        if (points != null && (points.length == 0 ? 1 : 0) == 0 && points.length % 2 == 0) {
            float startX = points[0];
            float startY = points[1];
            path.moveTo(startX, startY);
            int length = points.length;
            int i = 2;
            while (i < length) {
                float x = points[i];
                float y = points[i + 1];
                path.lineTo(x, y);
                // The move after each line starts a new subpath, so each segment is stroked on its
                // own with no joins.
                path.moveTo(x, y);
                i += 2;
            }
            canvas.drawPath(path, paint);
        }
    }
}
