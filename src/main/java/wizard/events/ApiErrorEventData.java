package wizard.events;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import app.core.NetworkChangeReceiver;

import kotlin.jvm.internal.Intrinsics;

/**
 * API error
 */
public final class ApiErrorEventData {

    /**
     * API error code
     */
    private final int code;

    /**
     * Error message
     */
    private final String message;

    /**
     * Error description
     */
    private final String description;

    /**
     * Constructor.
     * <p>
     * Without a message, a network error message from the resources is used.
     *
     * @param code    Error code
     * @param message Error message
     */
    public ApiErrorEventData(int code, String message) {
        this.code = code;
        // A null message falls back to a string resource, chosen by whether Wi-Fi is connected, so
        // the message field is never null after construction.
        if (message == null) {
            final int resId;
            if (NetworkChangeReceiver.isWifiConnected(App.instance)) {
                resId = R.string.rest_no_wifi_error_message;
            } else {
                resId = R.string.network_error_message;
            }
            message = App.instance.getResources().getString(resId);
        }
        this.message = message;
        // The description is fixed at construction, so with code 404 and message "Not found" it
        // reads "Error 404: Not found".
        description = "Error " + code + ": " + message;
    }

    /**
     * Constructor.
     * <p>
     * Sets generic error code.
     *
     * @param errorMessage Error message
     */
    public ApiErrorEventData(String errorMessage) {
        // Uses -999 as the error code; the message is checked before delegating, so the resource
        // fallback does not apply here.
        this(-999, requireErrorMessage(errorMessage));
    }

    /**
     * The check runs inside a static helper because the this(...) call must come first in the
     * constructor.
     */
    private static String requireErrorMessage(String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        return errorMessage;
    }

    /**
     * Gets API error code
     *
     * @return API error code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets error message
     *
     * @return error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets error description
     *
     * @return error description
     */
    public String getDescription() {
        return description;
    }

}
