package app.modem.installation;

import wizard.events.WizardEvents;

import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

/**
 * Shows a 0 KiB progress message once the state check has passed, before any bytes arrive.
 */
final class InstallationStateLogger implements io.reactivex.functions.Consumer<InstallationState> {
    public static final InstallationStateLogger INSTANCE;

    @Override
    public final void accept(InstallationState it) {
        WizardEvents.INSTANCE.getProgressMessages().onNext(DiagnosticReportFetcher.formatFetchingProgress(0));
    }

    static {
        INSTANCE = new InstallationStateLogger();
    }
}
