package installation.steps.adapter;

import android.view.View;

import wizard.events.WizardEvents;
import app.store.model.DiagnosticReport;

/**
 * Forwards a tapped diagnostic report's fetch time to the wizard's diagnostic report click stream.
 */
final class DiagnosticReportClickListener implements View.OnClickListener {

    final DiagnosticReport diagnosticReport;

    DiagnosticReportClickListener(DiagnosticReport diagnosticReport) {
        this.diagnosticReport = diagnosticReport;
    }

    @Override
    public final void onClick(View view) {
        WizardEvents.INSTANCE.getDiagnosticReportClicks().onNext(diagnosticReport.getFetchTime());
    }
}
