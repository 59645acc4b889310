package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

/**
 * Static helpers shared by location code for the settings check and the permission check.
 */
public class LocationSettingsHelper {

    /**
     * Checks whether the current location settings satisfy the default location request.
     *
     * @param activity caller activity
     * @return {@code Task}
     */
    public static Task<LocationSettingsResponse> checkLocationSettings(Activity activity) {
        LocationRequest request = createDefaultRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(request);
        return LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());
    }

    /**
     * Helper to check that location permission was granted by user.
     * Requests the permission if the activity can receive the result.
     *
     * @param activity caller activity
     * @return {@code true} or {@code false}
     */
    public static boolean hasLocationPermission(Activity activity) {
        // Returns false even when it asks for the permission. The grant arrives later through the
        // callback, so the caller has to start again.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                // request code delivered back to onRequestPermissionsResult
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        123);
            }
            // An activity without the callback gets no request, only false.
            return false;
        }
        return true;
    }

    /**
     * Creates {@code LocationRequest} with default parameters.
     */
    public static LocationRequest createDefaultRequest() {
        return createRequest(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Creates {@link LocationRequest} object with default parameters.
     *
     * @param priority accuracy priority
     * @return LocationRequest
     */
    public static LocationRequest createRequest(int priority) {
        LocationRequest request = LocationRequest.create();
        request.setPriority(priority);
        // Intervals are in milliseconds. Updates come every 2 seconds, at most once per second,
        // and only after moving at least 10 metres.
        request.setInterval(2000L);
        request.setFastestInterval(1000L);
        request.setSmallestDisplacement(10.0F);
        return request;
    }
}
