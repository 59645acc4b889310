package shared.lib.app.core.wizard.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.core.NumberFormatter;

/**
 * View capture and master-app helpers for the activities.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Draws the view into a new bitmap of the given size.
     */
    public static Bitmap captureView(View view, int width, int height) {
        // ARGB_8888 takes 4 bytes per pixel, so 1080 x 1920 needs about 8.3 MB. Width and height
        // must be positive.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The view is drawn at its current layout, and parts beyond width x height are clipped.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isStartedFromMasterApp() {
        return NumberFormatter.isStartedFromMasterApp();
    }
}
