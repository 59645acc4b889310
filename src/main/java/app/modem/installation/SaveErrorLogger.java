/*
 * Writes Realm save errors, message and stack trace, to the Android error log under tag
 * errSaveDiag; used through INSTANCE.
 */
package app.modem.installation;

import android.util.Log;

final class SaveErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    public static final SaveErrorLogger INSTANCE;

    @Override
    public final void accept(Throwable err) {
        Log.e("errSaveDiag", err.getMessage(), err);
    }

    static {
        INSTANCE = new SaveErrorLogger();
    }
}
