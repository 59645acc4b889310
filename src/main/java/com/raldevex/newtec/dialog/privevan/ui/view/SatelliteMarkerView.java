/*
 * Draws a marker for one satellite target: a rotated label and icon at the target's screen point,
 * and a tolerance rectangle coloured by visibility. While the marker is targeted, it also draws
 * crosshair lines from the rectangle out past the view's edges. A tap inside the tolerance
 * rectangle toggles the targeted state through a gesture detector. The screen point, rotation,
 * tolerance size and colours come from TargetMarkerView; the label size and icon are set once at
 * construction.
 */
package com.raldevex.newtec.dialog.privevan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.sky.Visibility;
import app.sky.tracking.SkyPositionCalculator;
import app.sky.util.VectorMath;

import com.raldevex.atarspacekit.ui.view.TargetMarkerView;
import com.raldevex.newtec.dialog.privevan.R;

/**
 * A view representing a {@link SkyPositionCalculator} satellite.
 */

public class SatelliteMarkerView extends TargetMarkerView {

    /**
     * Supplies the description drawn as the label; fixed for the view's lifetime.
     */
    private final SkyPositionCalculator target;

    private final Bitmap satelliteIcon;

    /**
     * Label size, measured once from the description in the constructor.
     */
    private int textWidth, textHeight;
    private final Paint paint = new Paint();
    private final Rect textBounds = new Rect();
    private final Rect toleranceRect = new Rect();

    private final GestureDetector gestureDetector;


    public SatelliteMarkerView(Context context, SkyPositionCalculator target, boolean targeted) {
        super(context);
        this.target = target;
        this.gestureDetector = new GestureDetector(context, new TapListener());
        /* This view has simple custom painting, so use simple techniques. */

        paint.setTextSize(160 * getResources().getDisplayMetrics().density / 13);
        measureLabel(target.getDescription());
        satelliteIcon = BitmapFactory.decodeResource(getResources(),
                  R.drawable.satellite_selected);
        // Called last, after the paint, label size and icon are ready.
        setTargeted(targeted);
    }

    private void measureLabel(String text) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        textHeight = textBounds.height();
        textWidth = Math.round(paint.measureText(text));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int toleranceRadiusX = getToleranceFrameWidth() / 2;
        int toleranceRadiusY = getToleranceFrameHeight() / 2;


        int centerX = (int) getScreenPoint()[0];
        int centerY = (int) getScreenPoint()[1];

        canvas.save();
        // Everything until canvas.restore is drawn rotated about the marker centre.
        canvas.rotate(getAtarRotation(), centerX, centerY);

        paint.setColor(Color.TRANSPARENT); // no colour
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        if (isTargeted()) {
             paint.setStrokeWidth(6);
            /* Draw the crosshair. */
            paint.setColor(getCrosshairColor());
            paint.setStyle(Paint.Style.STROKE);

            // Lines start 10000 px off the canvas and end at the frame edge, so they still cross
            // the whole view after rotation.
            canvas.drawLine(-10000, centerY, centerX - toleranceRadiusX, centerY, paint);
            canvas.drawLine(centerX + toleranceRadiusX, centerY, canvas.getWidth() + 10000, centerY, paint);

            canvas.drawLine(centerX, -10000, centerX, centerY - toleranceRadiusY, paint);
            canvas.drawLine(centerX, centerY + toleranceRadiusY, centerX, canvas.getHeight() + 10000, paint);
        }


        // Width is tested directly and height through its halved radius. A frame of width 0 and
        // height 1 gives radius 0 and is not drawn.
        if ((getToleranceFrameWidth() > 0) || (toleranceRadiusY > 0)) {
            int color = getMarkerVisibility() == app.sky.Visibility.FULLY_VISIBLE
                    ? getCorrectToleranceFrameColor() : getIncorrectToleranceFrameColor();
            toleranceRect.left = centerX - toleranceRadiusX;
            // The +1 on the right and bottom makes the frame span 2 × radius + 1 pixels around the
            // centre pixel.
            toleranceRect.right = centerX + toleranceRadiusX + 1;
            toleranceRect.top = centerY - toleranceRadiusY;
            toleranceRect.bottom = centerY + toleranceRadiusY + 1;
             paint.setStrokeWidth(6);
            paint.setPathEffect(null);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(toleranceRect, paint);
        }

        // Combined height of label, 4 px gap and icon. With text 20 and icon 40 this is 64, so the
        // label baseline sits 32 px above the centre while the icon stays centred.
        int labelTop =  textHeight + 4 + satelliteIcon.getHeight() ;
        int labelLeft =   centerX - (textWidth / 2);
        int blockTop = centerY - labelTop / 2;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawText(target.getDescription(), labelLeft, blockTop , paint);
        canvas.drawBitmap(satelliteIcon, centerX - satelliteIcon.getWidth() / 2f, centerY - satelliteIcon.getHeight() / 2f, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every touch goes to the detector, and its result decides whether the event is consumed.
        return gestureDetector.onTouchEvent(e);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is what lets the detector see the later up and report a
            // single tap.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int centerX = (int) getScreenPoint()[0];
            int centerY = (int) getScreenPoint()[1];
            int toleranceRadiusX = getToleranceFrameWidth() / 2;
            int toleranceRadiusY = getToleranceFrameHeight() / 2;

            // The hit box is recomputed from the current screen point and tolerance size. For
            // example, centre (300, 200) with a 100 × 60 frame covers x 250 to 350 and y 170 to
            // 230.
            if (VectorMath.inRange(e.getX(), centerX - toleranceRadiusX, centerX + toleranceRadiusX)
                    && VectorMath.inRange(e.getY(), centerY - toleranceRadiusY, centerY + toleranceRadiusY)) {
                setTargeted(!isTargeted());
                return true;
            }
            // A tap outside the frame returns false and leaves the targeted state unchanged.
            return false;
        }
    }
}
