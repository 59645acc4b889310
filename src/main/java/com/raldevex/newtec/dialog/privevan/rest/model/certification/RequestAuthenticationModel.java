/*
 * Wraps one jwt string as the only field of a request body.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class RequestAuthenticationModel {
    private String jwt;

    public RequestAuthenticationModel(String jwt) {
        this.jwt = jwt;
    }
}
