/*
 * Turns one failure into a retry signal by asking the user: it shows the localized retry prompt in
 * the current activity and maps the answer through RetryDecisionMapper, which emits 0 to retry or
 * rethrows the error. apply is the untyped entry point that flatMap calls.
 */
package app.modem.installation;

import android.content.Context;

import com.raldevex.newtec.dialog.privevan.app.App;

final class RetryAfterErrorMapper implements io.reactivex.functions.Function {
    public static final RetryAfterErrorMapper INSTANCE;

    public final io.reactivex.Flowable<Long> retryAfterError(Throwable error) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
        Context activityCtx = App.instance.requireContext();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
        String retryMessage = activityCtx.getString(com.raldevex.newtec.dialog.privevan.R.string.error_fetching_diagnostics_report_retry);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(retryMessage, "activityCtx.getString(R.…diagnostics_report_retry)");
        // observeOn(computation) delivers the answer on a computation thread, so the
        // resubscription that retryWhen triggers starts there.
        return PopupDialogsKt.promptRetry(retryMessage).flatMapPublisher(new RetryDecisionMapper(error)).observeOn(io.reactivex.schedulers.Schedulers.computation());
    }

    @Override
    public Object apply(Object error) {
        return this.retryAfterError((Throwable) error);
    }

    static {
        INSTANCE = new RetryAfterErrorMapper();
    }
}
