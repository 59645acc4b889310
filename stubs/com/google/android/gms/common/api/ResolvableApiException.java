// Stands in for Google Play services (the real client needs the Play services app, absent on this
// host). Written from its callers in app.location; only the members they use.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * A failure the user can resolve. Without the Play services dialog, the resolution opens the
 * system location settings, whose result comes back to the activity under {@code requestCode}.
 */
public class ResolvableApiException extends ApiException {

    public ResolvableApiException(int statusCode) {
        super(statusCode);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
