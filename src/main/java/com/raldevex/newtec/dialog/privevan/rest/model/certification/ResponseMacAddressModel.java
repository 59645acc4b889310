/*
 * Payload with one string field named exactly AirMACAddress, which Gson uses as the JSON key,
 * returned by getAirMACAddress.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseMacAddressModel {
    private String AirMACAddress;

    public ResponseMacAddressModel(String macAddress) {
        AirMACAddress = macAddress;
    }

    public String getAirMACAddress() {
        return AirMACAddress;
    }
}
