/*
 * Request body holding the ip and mac strings given to its constructor, with no accessors.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class RequestCertificationModel {
    private String ip;
    private String mac;

    public RequestCertificationModel(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }
}
