/*
 * Adds each chunk's byte count to a counter shared with its creator and posts the running total as
 * KiB progress text to WizardEvents; chunks of 800 and 700 bytes show 0 KiB, then 1 KiB.
 */
package app.modem.installation;

import wizard.events.WizardEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.IntRef;

final class TrafficProgressListener extends kotlin.jvm.internal.Lambda implements Function1 {
    final IntRef totalBytesFetched;

    TrafficProgressListener(IntRef totalBytesFetched) {
        super(1);
        this.totalBytesFetched = totalBytesFetched;
    }

    @Override
    public Object invoke(Object bytes) {
        this.reportBytesFetched(((Number) bytes).intValue());
        return Unit.INSTANCE;
    }

    public final void reportBytesFetched(int bytesFetched) {
        totalBytesFetched.element += bytesFetched;
        WizardEvents.INSTANCE.getProgressMessages().onNext(DiagnosticReportFetcher.formatFetchingProgress(totalBytesFetched.element));
    }
}
