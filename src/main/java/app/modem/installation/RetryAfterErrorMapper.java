package app.modem.installation;

import android.content.Context;

import com.raldevex.newtec.dialog.privevan.app.App;

/**
 * Each error asks the user whether to retry. The answer is handled on a background scheduler.
 */
final class RetryAfterErrorMapper<T, R> implements c.a.c0.g_2 {
    public static final RetryAfterErrorMapper INSTANCE;

    public final c.a.f_2<Long> retryAfterError(Throwable error) {
        d.w.d.i.c(error, "error");
        Context activityCtx = App.INSTANCE.requireCurrentActivityContext();
        d.w.d.i.b(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
        String retryMessage = activityCtx.getString(com.raldevex.newtec.dialog.privevan.R.string.error_fetching_diagnostics_report_retry);
        d.w.d.i.b(retryMessage, "activityCtx.getString(R.…diagnostics_report_retry)");
        return PopupDialogsKt.promptRetry(retryMessage).n(new RetryDecisionMapper(error)).v(c.a.h0.a_2.a());
    }

    @Override
    public Object a(Object error) {
        return this.retryAfterError((Throwable) error);
    }

    static {
        RetryAfterErrorMapper instance = new RetryAfterErrorMapper();
        INSTANCE = instance;
    }
}
