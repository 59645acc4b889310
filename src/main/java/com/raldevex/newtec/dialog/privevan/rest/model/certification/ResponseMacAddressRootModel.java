/*
 * Outer wrapper whose one field, RequestData, holds the MAC-address payload; its capitalised name
 * is the JSON key Gson matches.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseMacAddressRootModel {
    private ResponseMacAddressModel RequestData;

    public ResponseMacAddressRootModel(ResponseMacAddressModel RequestData) {
        this.RequestData = RequestData;
    }

    public ResponseMacAddressModel getRequestData() {
        return RequestData;
    }
}
