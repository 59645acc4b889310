/*
 * Holds one string field named MgmtIpAddress, used as its JSON key, set by the constructor and
 * returned by getMgmtIpAddress.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseManagementIPAddressModel {
    private String MgmtIpAddress;

    public ResponseManagementIPAddressModel(String ip) {
        MgmtIpAddress = ip;
    }

    public String getMgmtIpAddress() {
        return MgmtIpAddress;
    }
}
