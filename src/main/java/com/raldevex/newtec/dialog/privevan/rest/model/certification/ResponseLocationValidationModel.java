/*
 * Holds a single valid flag, set in the constructor and read back through getValid.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

public class ResponseLocationValidationModel {
    private boolean valid;

    public ResponseLocationValidationModel(boolean valid) {
        this.valid = valid;
    }

    public boolean getValid() {
        return valid;
    }
}
