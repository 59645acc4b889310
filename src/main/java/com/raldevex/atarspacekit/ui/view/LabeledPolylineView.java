/*
 * Holds a flat coordinate array, a map from point index to label text, and a rotation. On each
 * draw it rebuilds one path of separate segments between consecutive points, then draws every
 * label rotated about its own point. The setters only store references and request no redraw, so a
 * caller must invalidate the view after a change.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

/**
 * Draws connected line segments through flat [x0, y0, x1, y1, ...] screen points, stroked with
 * paint, and writes named labels at chosen points with labelPaint, rotated by atarRotation.
 */
public final class LabeledPolylineView extends View {
    private float atarRotation;
    private float[] screenPoints;
    /**
     * Keys are point indexes, not array offsets. Each key must be below screenPoints.length / 2,
     * and the map must be set before a non-empty, even-length array is drawn.
     */
    private HashMap<Integer, String> pointNames;
    /**
     * Pixel gap whose integer half raises each label above its point.
     */
    private int textOffset;
    private final Paint paint = new Paint();
    private final TextPaint labelPaint = new TextPaint();
    private final Path path = new Path();

    public LabeledPolylineView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public final float getAtarRotation() {
        return atarRotation;
    }

    public final HashMap<Integer, String> getPointNames() {

        return pointNames;
    }

    public final float[] getScreenPoints() {
        return screenPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing the path each frame stops earlier segments from piling up; rewind keeps the
        // allocated storage.
        path.rewind();
        float[] points = screenPoints;
        if (points != null) {
            int step = 2;
            // A null, empty or odd-length array draws nothing, labels included.
            if (!(points.length % step != 0) && points.length != 0) {
                float startX = points[0];
                float startY = points[1];
                path.moveTo(startX, startY);
                // Visits indexes 2, 4, and so on up to the last pair; for 6 floats the loop visits
                // 2 and 4. With a single point the progression is empty, the guard skips the loop,
                // and only the move is recorded.
                IntProgression progression = RangesKt.step(RangesKt.until(step, points.length), step);
                int index = progression.getFirst();
                int last = progression.getLast();
                int increment = progression.getStep();
                if ((increment >= 0 && index <= last) || (increment < 0 && index >= last)) {
                    while (true) {
                        float x = points[index];
                        float y = points[index + 1];
                        path.lineTo(x, y);
                        // Moving after each line makes every segment its own subpath, so the
                        // stroke draws no joins between segments.
                        path.moveTo(x, y);
                        if (index == last) {
                            break;
                        }
                        index += increment;
                    }
                }
                canvas.drawPath(path, paint);
                Iterator<Map.Entry<Integer, String>> iterator = pointNames.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    int pointIndex = entry.getKey();
                    String name = entry.getValue();
                    // Turns a point index into an array offset: point 3 reads floats 6 and 7.
                    int offset = pointIndex * 2;
                    float labelX = points[offset];
                    float labelY = points[offset + 1];
                    // Save and restore confine the rotation to this one label.
                    canvas.save();
                    canvas.rotate(atarRotation, labelX, labelY);
                    canvas.drawText(name, labelX, labelY - textOffset / 2, labelPaint);
                    canvas.restore();
                }
            }
        }
    }

    public final void setAtarRotation(float atarRotation) {
        this.atarRotation = atarRotation;
    }

    public final void setPointNames(HashMap<Integer, String> pointNames) {
        this.pointNames = pointNames;
    }

    public final void setScreenPoints(float[] screenPoints) {
        this.screenPoints = screenPoints;
    }
}
