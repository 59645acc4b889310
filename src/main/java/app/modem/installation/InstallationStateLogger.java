package app.modem.installation;

import wizard.events.WizardEvents;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

/**
 * Shows a 0 KiB progress toast once the state check has passed, before any bytes arrive.
 */
final class InstallationStateLogger<T> implements c.a.c0.f_2<InstallationState> {
    public static final InstallationStateLogger INSTANCE;

    @Override
    public final void d(InstallationState it) {
        WizardEvents.INSTANCE.getToastMessages().accept(DiagnosticReportFetcher.formatFetchingProgress(0));
    }

    static {
        InstallationStateLogger instance = new InstallationStateLogger();
        INSTANCE = instance;
    }
}
