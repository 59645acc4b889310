package app.modem.installation;

import android.content.Context;

import c.a.l;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;

import app.store.model.DiagnosticReport;

/**
 * The SwDownload state is not treated as a failure: the user sees the software-download dialog and
 * the chain completes empty. Every other error is passed on unchanged, so the retry prompt can
 * handle it.
 */
final class InstallationErrorHandler<T, R> implements c.a.c0.g_2<Throwable, l<? extends DiagnosticReport>> {
    public static final InstallationErrorHandler INSTANCE;

    @Override
    public final l<? extends DiagnosticReport> a(Throwable err) {
        d.w.d.i.c(err, "err");
        c.a.j result;
        if (err instanceof UnexpectedInstallationState && ((UnexpectedInstallationState) err).getInstallationState() == InstallationState.SwDownload) {
            // Needs a current activity to show the dialog.
            Context activityCtx = App.INSTANCE.requireCurrentActivityContext();
            d.w.d.i.b(activityCtx, "App.INSTANCE.requireCurrentActivityContext()");
            ModemInstallationKt.showSwDownloadDialog(activityCtx);
            result = c.a.j.j();
        } else {
            result = c.a.j.k(err);
        }

        return result;
    }

    static {
        InstallationErrorHandler instance = new InstallationErrorHandler();
        INSTANCE = instance;
    }
}
