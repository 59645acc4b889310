/*
 * Request body for starting certification: an ip, a latitude and longitude as doubles, a source
 * and a network name, all set once by the constructor with no accessors.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public final class RequestStartCertificationModel {
    private String ip;
    private double latitude;
    private double longitude;
    private String source;
    private String networkName;

    public RequestStartCertificationModel(String ip, double latitude, double longitude, String source, String networkName) {
        this.ip = ip;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
        this.networkName = networkName;
    }
}
