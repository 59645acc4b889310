package installation.steps.adapter;

import android.view.View;

import wizard.events.WizardEvents;
import app.store.model.Installation;

/**
 * Forwards a tapped installation's start time to the wizard's installation diagnostic click stream.
 */
final class InstallationDiagnosticClickListener implements View.OnClickListener {

    final Installation installation;

    InstallationDiagnosticClickListener(Installation installation) {
        this.installation = installation;
    }

    @Override
    public final void onClick(View view) {
        WizardEvents.INSTANCE.getInstallationDiagnosticClicks().onNext(installation.getStartTime());
    }
}
