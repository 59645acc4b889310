package app.sky.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * These functions are used to adjust the preview and picture size
 * to the one that suits the app needs better.
 */
public final class CameraSizes {

    public static final Camera.Size findBestPictureSize(
        Camera.Size previewSize,
        Camera.Parameters camParams
    ) {

        // The current picture size first, then the supported sizes from widest to narrowest
        List<Camera.Size> sortedSizes = new ArrayList<>(camParams.getSupportedPictureSizes());
        // Sorts widest first, so among matching sizes the largest supported one wins.
        Collections.sort(sortedSizes, (left, right) -> Integer.compare(right.width, left.width));
        List<Camera.Size> candidates = new ArrayList<>();
        candidates.add(camParams.getPictureSize());
        candidates.addAll(sortedSizes);

        // Prefer a size with the same aspect ratio as the preview
        for (Camera.Size size : candidates) {
            // Compares aspect ratios by cross-multiplying, which avoids rounding, e.g. 1920x1080
            // matches 1280x720.
            if (size.width * previewSize.height == size.height * previewSize.width) {
                return size;
            }
        }

        // Otherwise take the size with the closest height
        Camera.Size closestSize = null;
        // Ties keep the first size found, so the current picture size wins them.
        int smallestHeightDiff = 0;
        for (Camera.Size size : candidates) {
            int heightDiff = Math.abs(size.height - previewSize.height);
            if (closestSize == null || heightDiff < smallestHeightDiff) {
                closestSize = size;
                smallestHeightDiff = heightDiff;
            }
        }
        if (closestSize != null) {
            return closestSize;
        }

        // Reached only when there are no candidates.
        return camParams.getPictureSize();
    }

    public static final Camera.Size findBestPreviewSize(
        Camera.Parameters camParams, Camera.CameraInfo camInfo,
        int width, int height
    ) {

        List<Camera.Size> sortedSizes = new ArrayList<>(camParams.getSupportedPreviewSizes());
        Collections.sort(sortedSizes, (left, right) -> Integer.compare(right.width, left.width));
        List<Camera.Size> candidates = new ArrayList<>();
        candidates.add(camParams.getPreviewSize());
        candidates.addAll(sortedSizes);

        for (Camera.Size size : candidates) {
            int preview_height;
            // For a sensor turned by 90 or 270 degrees, width and height swap before the size is
            // scaled to the view width.
            switch (camInfo.orientation) {
                case 90:
                case 270:
                    preview_height = size.width * width / size.height;
                    break;
                default:
                    // Height the preview would take when scaled to the view width, e.g. 1280x720
                    // into 1080 gives 607.
                    preview_height = size.height * width / size.width;
                    break;
            }

            // The first size that fits the view height is chosen, starting with the current
            // preview size.
            if (height >= preview_height) {
                return size;
            }
        }

        return camParams.getPreviewSize();
    }
}
