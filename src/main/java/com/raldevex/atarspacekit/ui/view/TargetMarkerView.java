/*
 * Abstract view that only holds drawing state for a target marker's subclasses: where the marker
 * sits on screen, how it is rotated, the size of its tolerance frame, whether it is targeted, its
 * sky visibility and its colours. The colours come from resources in the constructor and can be
 * replaced through setters. None of the setters requests a redraw, so callers must invalidate the
 * view after a change.
 */
package com.raldevex.atarspacekit.ui.view;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.raldevex.newtec.dialog.privevan.R;
import app.sky.Visibility;

public abstract class TargetMarkerView extends View {
    private float atarRotation;
    /**
     * Starts as a two-element array at the origin. setScreenPoint stores the caller's array
     * itself, so later writes to that array change what getScreenPoint returns.
     */
    private float[] screenPoint;
    private int toleranceFrameHeight;
    private int toleranceFrameWidth;
    private boolean targeted;
    private int crosshairColor;
    /**
     * Resolved colour values, not resource ids, as is incorrectToleranceFrameColor.
     */
    private int correctToleranceFrameColor;
    private int incorrectToleranceFrameColor;
    /**
     * Stays UNKNOWN until a caller sets it through setMarkerVisibility.
     */
    private app.sky.Visibility markerVisibility = app.sky.Visibility.UNKNOWN;

    public TargetMarkerView(Context context) {
        super(context);
        screenPoint = new float[2];
        correctToleranceFrameColor = ContextCompat.getColor(context, R.color.correct_tolerance_frame_color);
        incorrectToleranceFrameColor = ContextCompat.getColor(context, R.color.incorrect_tolerance_frame_color);
        crosshairColor = ContextCompat.getColor(context, R.color.crosshair_color);
    }

    public final boolean isTargeted() {
        return targeted;
    }

    public final float getAtarRotation() {
        return atarRotation;
    }

    public final int getCorrectToleranceFrameColor() {
        return correctToleranceFrameColor;
    }

    public final int getCrosshairColor() {
        return crosshairColor;
    }

    public final int getIncorrectToleranceFrameColor() {
        return incorrectToleranceFrameColor;
    }

    public final app.sky.Visibility getMarkerVisibility() {
        return markerVisibility;
    }

    public final float[] getScreenPoint() {
        return screenPoint;
    }

    public final int getToleranceFrameHeight() {
        return toleranceFrameHeight;
    }

    public final int getToleranceFrameWidth() {
        return toleranceFrameWidth;
    }

    public final void setAtarRotation(float rotation) {
        atarRotation = rotation;
    }

    public final void setCorrectToleranceFrameColor(int color) {
        correctToleranceFrameColor = color;
    }

    public final void setCrosshairColor(int color) {
        crosshairColor = color;
    }

    public final void setIncorrectToleranceFrameColor(int color) {
        incorrectToleranceFrameColor = color;
    }

    public final void setMarkerVisibility(app.sky.Visibility visibility) {
        markerVisibility = visibility;
    }

    public final void setScreenPoint(float[] point) {
        screenPoint = point;
    }

    public final void setTargeted(boolean isTargeted) {
        targeted = isTargeted;
    }

    public final void setToleranceFrameHeight(int height) {
        toleranceFrameHeight = height;
    }

    public final void setToleranceFrameWidth(int width) {
        toleranceFrameWidth = width;
    }
}
