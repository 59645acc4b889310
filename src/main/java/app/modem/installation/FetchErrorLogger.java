package app.modem.installation;

import android.util.Log;

/**
 * Logs download or compression failures; the error still propagates.
 */
final class FetchErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final FetchErrorLogger INSTANCE;

    @Override
    public final void accept(Throwable err) {
        Log.e("errFetchDiag", err.getMessage(), err);
    }

    static {
        FetchErrorLogger instance = new FetchErrorLogger();
        INSTANCE = instance;
    }
}
