/*
 * Places the overlay elements drawn over a camera view, and sizes and classifies them. The update
 * methods read the device location and orientation from an OrientationSource once per call. They
 * return without touching any view when a value they need is null; updateToleranceFrames needs
 * only the orientation. Marker, trail and path views are looked up in maps the caller owns and are
 * changed in place, and a target without a marker view is skipped along with its trail.
 * updateOverlay projects every point from the base offsets, orientation and heading, while
 * updateOverlayWithProjection builds one combined matrix per call and reuses it for every point.
 */
package app.sky.util;

import app.sky.GeoLocation;
import app.sky.Orientation;
import app.sky.OrientationSource;
import app.sky.SkyPointList;
import app.sky.Visibility;
import app.sky.coord.SkyPoint;
import app.sky.tracking.SkyPositionCalculator;
import com.raldevex.atarspacekit.ui.view.LabeledPolylineView;
import com.raldevex.atarspacekit.ui.view.PolylineView;
import com.raldevex.atarspacekit.ui.view.TargetMarkerView;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Various in-place position and orientation updaters
 * for the sky marker positions and other overlay elements
 */
public final class MarkerUpdater {

    /**
     * Update the tolerance frames of target markers
     */
    public static final void updateToleranceFrames(
        OrientationSource devicePositionInfo,
        double toleranceWidth,
        double toleranceHeight,
        double camSkyWidth,
        double camSkyHeight,
        Map<SkyPositionCalculator, ? extends TargetMarkerView> targetMarkers,
        Collection<? extends SkyPositionCalculator> targets,
        int screenWidth,
        int screenHeight
    ) {
        // Read once and shared by every target; when it is null no frame is resized, so markers
        // keep their previous frame sizes.
        Orientation atarOrientation = devicePositionInfo.getOrientation();

        if (atarOrientation != null) {
            for (SkyPositionCalculator target : targets) {
                TargetMarkerView targetMarker = targetMarkers.get(target);

                if (targetMarker != null) {
                    // Width pairs toleranceWidth with camSkyHeight and screenWidth for the roll-0
                    // end, so at roll 0 it is screenWidth * toleranceWidth / camSkyHeight and at
                    // roll 90 it is toleranceWidth * screenHeight / camSkyWidth; the int cast
                    // truncates toward zero.
                    targetMarker.setToleranceFrameWidth(
                        (int) computeToleranceSize(
                            toleranceWidth, camSkyHeight, camSkyWidth,
                            screenWidth, screenHeight, atarOrientation.roll()
                        )
                    );

                    // Height swaps both pairs: at roll 0 it is screenHeight * toleranceHeight /
                    // camSkyWidth and at roll 90 it is toleranceHeight * screenWidth /
                    // camSkyHeight, so the two frame sides trade formulas as the device rolls.
                    targetMarker.setToleranceFrameHeight(
                        (int) computeToleranceSize(
                            toleranceHeight, camSkyWidth, camSkyHeight,
                            screenHeight, screenWidth, atarOrientation.roll()
                        )
                    );
                }
            }
        }
    }

    /**
     * Converts a tolerance into pixels by blending two scalings according to the roll. Example:
     * tolerance 2, cameraSize1 40, cameraSize2 30, screenSize1 1080 and screenSize2 1920 give 1080
     * * 2 / 40 = 54 and 2 * 1920 / 30 = 128. Roll 0 then returns 54, roll 90 returns 128, and roll
     * 45 returns 91, halfway between them.
     */
    public static final double computeToleranceSize(
        double tolerance,
        double cameraSize1,
        double cameraSize2,
        double screenSize1,
        double screenSize2,
        float atarRoll
    ) {
        // A tolerance larger than either camera extent yields a zero-size frame; a tolerance equal
        // to an extent still passes this check.
        if (cameraSize1 - tolerance < 0 || cameraSize2 - tolerance < 0) {
            return 0.0;
        } else {
            // Folds the roll so that 0 and ±180 map to mu 0 and ±90 maps to mu 1 for rolls within
            // ±180; for example, roll -150 gives min(150, 30) / 90 = 1/3.
            float absRoll = Math.abs(atarRoll);
            return smoothInterpolate(
                screenSize1 * tolerance / cameraSize1,
                tolerance * screenSize2 / cameraSize2,
                Math.min(absRoll, 180 - absRoll) / 90.0
            );
        }
    }

    /**
     * Cosine interpolation: mu2 = (1 - cos(mu * pi)) / 2 runs from 0 to 1 as mu goes from 0 to 1
     * and is flat near both ends, so the result eases from y1 to y2. Because mu2 always stays
     * within [0, 1], the result never leaves the range between y1 and y2, even for mu outside [0,
     * 1].
     */
    public static final double smoothInterpolate(double y1, double y2, double mu) {
        double mu2 = (1 - Math.cos(mu * Math.PI)) / 2;
        return (y1 * (1 - mu2) + y2 * mu2);
    }

    /**
     * Computes the target visibility on the screen given its position and ATAR frame orientation.
     * Fully visible means that all the bounding box corners are within screen boundaries.
     * Completely invisible means that no bounding box corners are visible.
     * The guides for fully invisible cases are split to quadrants.
     */
    public static final Visibility computeScreenVisibility(
        float[] scrPoint, int screenWidth, int screenHeight,
        double toleranceBoxWidth, double toleranceBoxHeight,
        float roll
    ) {
        // The box is rotated by the roll, which arrives in degrees.
        double rollRadians = Math.toRadians(roll);
        // The int cast truncates toward zero, so a point at x = -0.5 counts as x = 0 in the
        // off-screen tests below.
        int intScrX = (int) MatrixUtils.getX(scrPoint);
        int intScrY = (int) MatrixUtils.getY(scrPoint);
        // Each row is one corner of the tolerance box, given as an x, y offset from its centre of
        // half the box size in each direction.
        double[][] visibilityBoxSize = new double[][]{
            new double[]{-toleranceBoxWidth / 2, -toleranceBoxHeight / 2},
            new double[]{-toleranceBoxWidth / 2, toleranceBoxHeight / 2},
            new double[]{toleranceBoxWidth / 2, -toleranceBoxHeight / 2},
            new double[]{toleranceBoxWidth / 2, toleranceBoxHeight / 2}
        };

        // Multiplies the corner rows by the 2D rotation for -roll, which turns the box in step
        // with the -roll rotation the update methods give the markers.
        double[][] rotatedBoxSize = LinearAlgebra.matrixTimes(visibilityBoxSize, LinearAlgebra.rotationMatrix2D(-rollRadians));

        int visibleCornerCount = 0;
        for (double[] corner : rotatedBoxSize) {
            double pointScreenX = intScrX + LinearAlgebra.vectorX(corner);
            double pointScreenY = intScrY + LinearAlgebra.vectorY(corner);

            // Screen edges are inclusive: a corner exactly at x = screenWidth or y = 0 counts as
            // visible.
            if (pointScreenX >= 0 && pointScreenX <= screenWidth &&
                pointScreenY >= 0 && pointScreenY <= screenHeight) {
                visibleCornerCount++;
            }
        }

        // With no corner on screen, the result names the direction toward the target, judged from
        // its centre rather than from the corners.
        if (visibleCornerCount == 0) {
            // Distances of the target from the screen edges along each axis
            int xAbsDiff;
            // Each distance is 0 when the centre lies within the screen along that axis; for
            // example, x = -100 gives 100 and x = screenWidth + 40 gives 40.
            if (intScrX < 0) {
                xAbsDiff = Math.abs(intScrX);
            } else if (intScrX > screenWidth) {
                xAbsDiff = Math.abs(intScrX - screenWidth);
            } else {
                xAbsDiff = 0;
            }
            int yAbsDiff;
            if (intScrY < 0) {
                yAbsDiff = Math.abs(intScrY);
            } else if (intScrY > screenHeight) {
                yAbsDiff = Math.abs(intScrY - screenHeight);
            } else {
                yAbsDiff = 0;
            }

            // When both axes are off screen the direction follows the axis with the larger
            // distance; a tie goes to left or right.
            if (!VectorMath.inRangeInteger(intScrY, 0, screenHeight)) {
                // The target is off screen vertically but within the screen horizontally, so it is
                // straight above or below.
                if (VectorMath.inRangeInteger(intScrX, 0, screenWidth)) {
                    return intScrY < 0 ? Visibility.GONE_UP : Visibility.GONE_DOWN;
                } else if (intScrX < 0) {
                    // Off a corner diagonally: a centre at (-100, -300) gives xAbsDiff 100 <
                    // yAbsDiff 300, so GONE_UP, while a centre at (-300, -100) gives GONE_LEFT.
                    if (intScrY < 0) {
                        return xAbsDiff < yAbsDiff ? Visibility.GONE_UP : Visibility.GONE_LEFT;
                    } else {
                        return xAbsDiff < yAbsDiff ? Visibility.GONE_DOWN : Visibility.GONE_LEFT;
                    }
                } else {
                    if (intScrY < 0) {
                        return xAbsDiff < yAbsDiff ? Visibility.GONE_UP : Visibility.GONE_RIGHT;
                    } else {
                        return xAbsDiff < yAbsDiff ? Visibility.GONE_DOWN : Visibility.GONE_RIGHT;
                    }
                }
            } else {
                // The target is within the screen vertically, so the horizontal side alone decides
                // the direction.
                return intScrX < 0 ? Visibility.GONE_LEFT : Visibility.GONE_RIGHT;
            }
        } else if (visibleCornerCount <= 3) {
            // One to three corners on screen means the box straddles a screen edge.
            return Visibility.PARTIALLY_VISIBLE;
        } else {
            return Visibility.FULLY_VISIBLE;
        }
    }

    /**
     * Given the list of bound targets, we update their location, their ATAR-based rotation, satellite trails and
     * equatorial paths in this function.
     */
    public static final void updateOverlay(
        OrientationSource devicePositionInfo,
        double overlayBaseX,
        double overlayBaseY,
        Collection<? extends SkyPositionCalculator> targets,
        Map<SkyPositionCalculator, ? extends TargetMarkerView> targetMarkers,
        Map<SkyPositionCalculator, PolylineView> satelliteTrails,
        Map<SkyPointList, LabeledPolylineView> equatorialPaths,
        int screenWidth,
        int screenHeight
    ) {

        // The sky position needs the location and the projection needs the orientation; if either
        // is null, no view is updated on this call.
        GeoLocation gpsLocation = devicePositionInfo.getLocation();

        if (gpsLocation != null) {
            Orientation atarOrientation = devicePositionInfo.getOrientation();

            if (atarOrientation != null) {
                for (SkyPositionCalculator target : targets) {
                    TargetMarkerView targetMarker = targetMarkers.get(target);

                    if (targetMarker != null) {
                        // Projects the target's sky position for the current location into screen
                        // coordinates using the overlay base offsets, orientation and heading; the
                        // marker gets the point whether or not it lands on screen.
                        targetMarker.setScreenPoint(
                            CoordinateProjection.projectToDevice(
                                SkyPositionCalculator.calculateSkyPosition$default(target, gpsLocation, 0L, 2, null),
                                overlayBaseX, overlayBaseY,
                                atarOrientation, devicePositionInfo.getHeading(),
                                screenWidth, screenHeight
                            )
                        );

                        // The negated roll counter-rotates the marker against the device roll.
                        targetMarker.setAtarRotation(-atarOrientation.roll());

                        // Trails are drawn only for valid targets that have a trail view; other
                        // markers still move, but their trail views keep their old points.
                        if (target.isValid()) {
                            PolylineView trackDrawArray = satelliteTrails.get(target);

                            if (trackDrawArray != null) {
                                // getTrail creates and stores an empty trail for a target seen for
                                // the first time, which gives a zero-length point array here.
                                Collection<SkyPoint> trailPathCoords = SatelliteTrailCache.getTrail(target);

                                // Flattened x, y screen coordinates of the trail points
                                float[] trackPathPoints = new float[trailPathCoords.size() * 2];
                                Iterator<SkyPoint> coordsIterator = trailPathCoords.iterator();
                                int counter = 0;

                                // The trail is a shared concurrent queue that may change after
                                // size() was read. The counter bound drops any points beyond the
                                // array, and if points vanish, the unfilled tail of the array
                                // stays at 0.
                                while (coordsIterator.hasNext() && counter < trackPathPoints.length) {
                                    SkyPoint hzCoords = coordsIterator.next();

                                    float[] deviceCoordsForPoint = CoordinateProjection.projectToDevice(
                                        hzCoords,
                                        overlayBaseX, overlayBaseY,
                                        atarOrientation, devicePositionInfo.getHeading(),
                                        screenWidth, screenHeight
                                    );

                                    trackPathPoints[counter] = MatrixUtils.getX(deviceCoordsForPoint);
                                    trackPathPoints[counter + 1] = MatrixUtils.getY(deviceCoordsForPoint);

                                    // Point i lands at indices 2i and 2i + 1; for example, the
                                    // third point fills indices 4 and 5.
                                    counter += 2;
                                }

                                trackDrawArray.setScreenPoints(trackPathPoints);
                            }
                        }
                    }
                }

                // Every path is projected with the same orientation and heading as the markers, in
                // the map's iteration order.
                for (Map.Entry<SkyPointList, LabeledPolylineView> entry : equatorialPaths.entrySet()) {
                    SkyPointList pathPoints = entry.getKey();
                    LabeledPolylineView pathDrawer = entry.getValue();

                    float[] drawerPoints = new float[pathPoints.getPoints().size() * 2];
                    HashMap<Integer, String> pointNames = new HashMap<>();
                    Iterator<SkyPoint> pointsIterator = pathPoints.getPoints().iterator();
                    int counter = 0;

                    while (pointsIterator.hasNext() && counter < drawerPoints.length) {
                        SkyPoint hzCoords = pointsIterator.next();

                        // Blank names, whether empty or only whitespace, are skipped; other names
                        // are keyed by point index counter / 2, so the third point's name is
                        // stored under 2.
                        if (!StringsKt.isBlank(hzCoords.getName()))
                            pointNames.put(counter / 2, hzCoords.getName());

                        float[] deviceCoordsForPoint = CoordinateProjection.projectToDevice(
                            hzCoords,
                            overlayBaseX, overlayBaseY,
                            atarOrientation, devicePositionInfo.getHeading(),
                            screenWidth, screenHeight
                        );

                        drawerPoints[counter] = MatrixUtils.getX(deviceCoordsForPoint);
                        drawerPoints[counter + 1] = MatrixUtils.getY(deviceCoordsForPoint);

                        counter += 2;
                    }

                    // The name map is rebuilt for each path on every call.
                    pathDrawer.setScreenPoints(drawerPoints);
                    pathDrawer.setPointNames(pointNames);
                }
            }
        }
    }

    /**
     * Performs the same updates as updateOverlay, but every point goes through a single matrix:
     * the caller's projectionMatrix times the device rotation matrix turned by the heading. Unlike
     * updateOverlay, it also sets the -roll rotation on each path view.
     */
    public static final void updateOverlayWithProjection(
        OrientationSource devicePositionInfo,
        float[] projectionMatrix,
        Collection<? extends SkyPositionCalculator> targets,
        Map<SkyPositionCalculator, ? extends TargetMarkerView> targetMarkers,
        Map<SkyPositionCalculator, PolylineView> satelliteTrails,
        Map<SkyPointList, LabeledPolylineView> equatorialPaths,
        int screenWidth,
        int screenHeight
    ) {

        // No view changes when the location or the orientation is null.
        GeoLocation gpsLocation = devicePositionInfo.getLocation();

        if (gpsLocation != null) {
            Orientation atarOrientation = devicePositionInfo.getOrientation();

            if (atarOrientation != null) {
                // Device rotation turned by the heading around the z axis, then projected
                float[] projCamTransform = MatrixUtils.times(
                    projectionMatrix,
                    MatrixUtils.rotateMatrix(
                        atarOrientation.getRotationMatrix(),
                        (float) devicePositionInfo.getHeading(),
                        0f, 0f, 1f
                    )
                );

                // The combined matrix is built once above and reused for every marker, trail and
                // path point of this call.
                for (SkyPositionCalculator target : targets) {
                    TargetMarkerView targetMarker = targetMarkers.get(target);

                    if (targetMarker != null) {
                        // projectToScreen takes only the combined matrix and the screen size,
                        // because the heading is already folded into projCamTransform.
                        targetMarker.setScreenPoint(
                            CoordinateProjection.projectToScreen(
                                SkyPositionCalculator.calculateSkyPosition$default(target, gpsLocation, 0L, 2, null),
                                projCamTransform,
                                screenWidth, screenHeight
                            )
                        );

                        targetMarker.setAtarRotation(-atarOrientation.roll());

                        if (target.isValid()) {
                            PolylineView trackDrawArray = satelliteTrails.get(target);

                            if (trackDrawArray != null) {
                                Collection<SkyPoint> trailPathCoords = SatelliteTrailCache.getTrail(target);

                                // Flattened x, y screen coordinates of the trail points
                                float[] trackPathPoints = new float[trailPathCoords.size() * 2];
                                Iterator<SkyPoint> coordsIterator = trailPathCoords.iterator();
                                int counter = 0;

                                // As in updateOverlay, the counter bound keeps writes inside the
                                // array if the shared trail changes during iteration.
                                while (coordsIterator.hasNext() && counter < trackPathPoints.length) {
                                    SkyPoint hzCoords = coordsIterator.next();

                                    float[] deviceCoordsForPoint = CoordinateProjection.projectToScreen(
                                        hzCoords,
                                        projCamTransform, screenWidth, screenHeight
                                    );

                                    trackPathPoints[counter] = MatrixUtils.getX(deviceCoordsForPoint);
                                    trackPathPoints[counter + 1] = MatrixUtils.getY(deviceCoordsForPoint);

                                    counter += 2;
                                }

                                trackDrawArray.setScreenPoints(trackPathPoints);
                            }
                        }
                    }
                }

                for (Map.Entry<SkyPointList, LabeledPolylineView> entry : equatorialPaths.entrySet()) {
                    SkyPointList pathPoints = entry.getKey();
                    LabeledPolylineView pathDrawer = entry.getValue();

                    float[] drawerPoints = new float[pathPoints.getPoints().size() * 2];
                    HashMap<Integer, String> pointNames = new HashMap<>();
                    Iterator<SkyPoint> pointsIterator = pathPoints.getPoints().iterator();
                    int counter = 0;

                    // Named points are indexed by counter / 2, as in updateOverlay.
                    while (pointsIterator.hasNext() && counter < drawerPoints.length) {
                        SkyPoint hzCoords = pointsIterator.next();

                        if (!StringsKt.isBlank(hzCoords.getName()))
                            pointNames.put(counter / 2, hzCoords.getName());

                        float[] deviceCoordsForPoint = CoordinateProjection.projectToScreen(
                            hzCoords,
                            projCamTransform, screenWidth, screenHeight
                        );

                        drawerPoints[counter] = MatrixUtils.getX(deviceCoordsForPoint);
                        drawerPoints[counter + 1] = MatrixUtils.getY(deviceCoordsForPoint);

                        counter += 2;
                    }

                    pathDrawer.setScreenPoints(drawerPoints);
                    pathDrawer.setPointNames(pointNames);
                    // Here the path views also get the negated roll, as the markers do.
                    pathDrawer.setAtarRotation(-atarOrientation.roll());
                }
            }
        }
    }
}
