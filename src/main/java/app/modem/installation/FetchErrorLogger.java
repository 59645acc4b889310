/*
 * Writes fetch errors, message and stack trace, to the Android error log under tag errFetchDiag;
 * used through the single INSTANCE.
 */
package app.modem.installation;

import android.util.Log;

final class FetchErrorLogger implements io.reactivex.functions.Consumer<Throwable> {
    public static final FetchErrorLogger INSTANCE;

    @Override
    public final void accept(Throwable err) {
        Log.e("errFetchDiag", err.getMessage(), err);
    }

    static {
        INSTANCE = new FetchErrorLogger();
    }
}
