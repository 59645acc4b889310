package installation.steps.adapter;

import android.view.View;

import wizard.events.WizardEvents;
import app.store.model.Installation;

/**
 * Forwards a tapped installation's start time to the wizard's retry stream.
 */
final class InstallationResultsClickListener implements View.OnClickListener {

    final Installation installation;

    InstallationResultsClickListener(Installation installation) {
        this.installation = installation;
    }

    @Override
    public final void onClick(View view) {
        WizardEvents.INSTANCE.getRetryDelays().onNext(installation.getStartTime());
    }
}
