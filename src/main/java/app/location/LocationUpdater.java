/*
 * Delivers device locations to a subclass through onLocationChanged, using the fused location
 * provider. start() checks permission and location settings before registering for updates, and
 * stop() removes the registration. Updates begin at low-power priority. After each result the
 * registration is torn down and re-registered at the next higher priority until high accuracy is
 * reached, where it stays. pendingTask holds the current registration so requestUpdates never
 * registers twice, and the requesting flag tracks whether updates are wanted.
 */
package app.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public abstract class LocationUpdater {

    private final FusedLocationProviderClient locationClient;
    private final LocationCallback locationCallback;
    private Task<Void> pendingTask;
    private boolean requesting = false;
    /**
     * This is the starting point for the priority stepping in the callback. stop() does not reset
     * it, so a later start() resumes at the last priority reached.
     */
    private int priority = LocationRequest.PRIORITY_LOW_POWER;
    private LocationRequest locationRequest;

    public LocationUpdater(Context context) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = LocationSettingsHelper.createRequest(priority);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();

                // A result without a location still advances the priority below.
                if (location != null) {
                    onLocationChanged(location);
                }

                // raise the accuracy step by step until high accuracy is reached
                if (priority != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    // stop() clears pendingTask, which lets requestUpdates register a new request
                    // at the next priority. The order is low power, then balanced, then high
                    // accuracy; after that this branch is skipped and the registration is kept.
                    stop();
                    if (priority == LocationRequest.PRIORITY_LOW_POWER) {
                        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
                    } else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
                    }
                    locationRequest = LocationSettingsHelper.createRequest(priority);
                    requesting = true;
                    requestUpdates();
                }
            }
        };
    }

    private boolean isTaskSucceeded() {
        // Together with isTaskPending, this treats a failed or missing registration as absent, so
        // requestUpdates registers again after a failure.
        return pendingTask != null && pendingTask.isComplete() && pendingTask.isSuccessful();
    }

    private boolean isTaskPending() {
        return pendingTask != null && !pendingTask.isComplete();
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates() {
        // Registration is skipped while one is pending or active, so repeated calls add no
        // duplicate callbacks. The last known location is still fetched on each call, so
        // onLocationChanged may receive the same cached location more than once.
        if (!isTaskSucceeded() && !isTaskPending()) {
            pendingTask = locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            pendingTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (!task.isSuccessful()) {
                        // Only a failure clears the flag. The failed task stays in pendingTask,
                        // and the checks above treat it as absent.
                        requesting = false;
                        Log.e("locationUpdates", "Location updates request failed", task.getException());
                    }
                }
            });
        }

        locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    onLocationChanged(location);
                }
            }
        });
    }

    public boolean isRequesting() {
        return requesting;
    }

    protected abstract void onLocationChanged(Location location);

    public void start(final Activity activity) {
        // hasLocationPermission may also ask the user for permission, but either way start stops
        // here. Nothing in this class starts updates when the user answers.
        if (!LocationSettingsHelper.hasLocationPermission(activity)) {
            requesting = false;
            stop();
            return;
        }
        Task<LocationSettingsResponse> task = LocationSettingsHelper.checkLocationSettings(activity);
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                // Permission is checked again because the settings answer arrives asynchronously,
                // and the permission may have been revoked in the meantime.
                if (!LocationSettingsHelper.hasLocationPermission(activity)) {
                    requesting = false;
                    stop();
                    return;
                }
                requesting = true;
                requestUpdates();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                requesting = false;
                stop();
                // A status code other than the two handled below only leaves updates stopped.
                int statusCode = ((ApiException) exception).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("locationSettingsFailure", "Location services with requested location settings are not available. Can not be resolved by user", exception);
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.w("locationSettingsFailure", "Location services with requested location settings are not available. Resolvable by user", exception);

                        try {
                            // The user's answer to the resolution dialog goes to the activity.
                            // This class does not restart by itself, so start must be called again
                            // before updates begin.
                            ResolvableApiException rae = (ResolvableApiException) exception;
                            // request code delivered back to onActivityResult
                            rae.startResolutionForResult(activity, 776);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.w("locationSettingsFailure", "Failed to notify user", sie);
                        }
                        break;

                }

            }
        });
    }

    public void stop() {
        // The callback is removed only when a registration succeeded or is pending. Clearing
        // pendingTask then lets the next requestUpdates register again; a failed task is left in
        // place.
        requesting = false;
        if (isTaskSucceeded() || isTaskPending()) {
            locationClient.removeLocationUpdates(locationCallback);
            pendingTask = null;
        }
    }
}
