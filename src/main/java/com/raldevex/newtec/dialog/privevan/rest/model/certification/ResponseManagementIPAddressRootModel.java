/*
 * Outer wrapper whose one field, RequestData, holds the management-IP payload; its capitalised
 * name is the JSON key, and getRequestData returns the nested object.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseManagementIPAddressRootModel {
    private ResponseManagementIPAddressModel RequestData;

    public ResponseManagementIPAddressRootModel(ResponseManagementIPAddressModel RequestData) {
        this.RequestData = RequestData;
    }

    public ResponseManagementIPAddressModel getRequestData() {
        return RequestData;
    }
}
