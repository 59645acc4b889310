package app.modem.installation;

import wizard.events.WizardEvents;

import d.q;
import d.w.c.l;
import d.w.d.p;

/**
 * Adds each chunk size to a shared running total and shows the cumulative KiB.
 */
final class TrafficProgressListener extends d.w.d.j implements l<Integer, q> {
    final p totalBytesFetched;

    TrafficProgressListener(p totalBytesFetched) {
        super(1);
        this.totalBytesFetched = totalBytesFetched;
    }

    @Override
    public Object c(Object bytes) {
        this.reportBytesFetched(((Number) bytes).intValue());
        return q.a;
    }

    public final void reportBytesFetched(int bytesFetched) {
        totalBytesFetched.element += bytesFetched;
        WizardEvents.INSTANCE.getToastMessages().accept(DiagnosticReportFetcher.formatFetchingProgress(totalBytesFetched.element));
    }
}
