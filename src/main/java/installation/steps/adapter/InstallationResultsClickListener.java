package installation.steps.adapter;

import android.view.View;

import wizard.events.WizardEvents;
import app.store.model.Installation;

/**
 * Forwards a tapped installation's start time to the wizard's installation results click stream.
 */
final class InstallationResultsClickListener implements View.OnClickListener {

    final Installation installation;

    InstallationResultsClickListener(Installation installation) {
        this.installation = installation;
    }

    @Override
    public final void onClick(View view) {
        WizardEvents.INSTANCE.getInstallationResultsClicks().onNext(installation.getStartTime());
    }
}
