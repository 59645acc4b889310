/*
 * Turns one kind of installation error into a quiet end of the fetch: when the state is SwDownload
 * it shows the software-download dialog in the current activity and returns an empty Maybe, so
 * nothing is saved and retryWhen sees no error. Every other error passes on unchanged and reaches
 * the retry prompt.
 */
package app.modem.installation;

import android.content.Context;

import io.reactivex.MaybeSource;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

import app.store.model.DiagnosticReport;

final class InstallationErrorHandler implements io.reactivex.functions.Function<Throwable, MaybeSource<? extends DiagnosticReport>> {
    public static final InstallationErrorHandler INSTANCE;

    @Override
    public final MaybeSource<? extends DiagnosticReport> apply(Throwable err) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(err, "err");
        io.reactivex.Maybe result;
        // Both tests are needed, since only UnexpectedInstallationState carries a state to
        // compare.
        if (err instanceof UnexpectedInstallationState && ((UnexpectedInstallationState) err).getInstState() == InstallationState.SwDownload) {
            Context activityCtx = App.instance.requireContext();
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
            ModemInstallationKt.showSwDownloadDialog(activityCtx);
            result = io.reactivex.Maybe.empty();
        } else {
            result = io.reactivex.Maybe.error(err);
        }

        return result;
    }

    static {
        INSTANCE = new InstallationErrorHandler();
    }
}
