// Stands in for Google Play services (the real client needs the Play services app, absent on this
// host). Written from its callers in app.location; only the members they use.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super("status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
