/*
 * Holds a certification status name and description; the constructor's status argument is stored
 * as name, and only the name has a getter.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class CertificationStatusModel {
    private String name;
    private String description;

    public CertificationStatusModel() {
    }

    public CertificationStatusModel(String status, String description) {
        this.name = status;
        this.description = description;
    }

    public String getName() {
        return name;
    }
}
