// Stands in for Google Play services (the real client needs the Play services app, absent on this
// host). Written from its callers in app.location; only the members they use.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
