/*
 * Response holding a single certificationRequired flag, set by the constructor and read back
 * through getCertificationRequired.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseAuthenticationModel {
    private boolean certificationRequired;

    public ResponseAuthenticationModel(boolean certificationRequired) {
        this.certificationRequired = certificationRequired;
    }

    public boolean getCertificationRequired() {
        return certificationRequired;
    }
}
