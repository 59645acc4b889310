package com.raldevex.newtec.dialog.privevan.rest.model.certification;

/**
 * Location-validation request body; field names are the JSON keys sent.
 */
public final class RequestLocationValidationModel {
    /**
     * There are no getters. The fields are read only by serialization, so renaming one changes the
     * JSON key.
     */
    private String ip;
    private double latitude;
    private double longitude;

    public RequestLocationValidationModel(String ip, double latitude, double longitude) {
        this.ip = ip;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
