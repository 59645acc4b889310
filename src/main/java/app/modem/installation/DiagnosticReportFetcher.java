/*
 * Downloads the modem's diagnostic file, packs it into a DiagnosticReport stamped with the fetch
 * time, and stores it in Realm against an installation start time. fetchDiagnosticReport does the
 * download and packing and saveReport does the write; the two public entry points chain them, one
 * directly and one after ModemInstallationKt.checkModemConnection and an installation state check.
 * Progress text reaches WizardEvents through formatFetchingProgress. The guarded path also adds a
 * software-download dialog and a user retry prompt.
 */
package app.modem.installation;

import app.certification.service.ModemClient;
import app.core.GzipUtils;
import app.store.model.DiagnosticReport;
import app.store.ops.InstallationStoreKt;

import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.IntRef;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DiagnosticReportFetcher {
    public static final String fetchingMessage() {
        return formatFetchingProgress(0);
    }

    /**
     * Appends the byte count in whole KiB, using integer division, to the localized fetching
     * message: 1500 bytes gives the message followed by " 1 KiB ...", and anything under 1024
     * shows 0.
     */
    public static final String formatFetchingProgress(int bytesFetched) {
        String message = App.instance.getString(R.string.fetching_diagnostic_report);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "App.INSTANCE.getString(R…tching_diagnostic_report)");
        return message + ' ' + bytesFetched / 1024 + " KiB ...";
    }

    /**
     * Downloads, then saves; the Single emits the report's fetch time after the Realm write, and
     * an error from either stage ends it with no retry.
     */
    public static final Single<Long> fetchAndSaveDiagnosticReport(final long lastInstallationStartTime, final boolean complete, final Function1<? super Integer, Unit> trafficConsumer) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(trafficConsumer, "trafficConsumer");
        Single single = fetchDiagnosticReport(complete, trafficConsumer).flatMap(new io.reactivex.functions.Function<DiagnosticReport, Single<Long>>() {
            @Override
            public final Single<Long> apply(DiagnosticReport diagReport) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(diagReport, "diagReport");
                return DiagnosticReportFetcher.saveReport(diagReport, lastInstallationStartTime);
            }
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "fetchDiagnosticReport(au…nStartTime)\n            }");
        return single;
    }

    /**
     * The state request must pass InstallationStateChecker and waitUntilOperational before the
     * download starts. A SwDownload state ends the Maybe empty after a dialog; other failures
     * before saving bring up a retry prompt, and accepting resubscribes from the connection check.
     * Saving comes after retryWhen, so a save error is not retried.
     */
    public static final io.reactivex.Maybe<Long> fetchReportWhenOperational(final long lastInstallationStartTime, final boolean complete) {
        App app = App.instance;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
        // Read once when the method is called, so every retry reuses this client.
        final ModemClient modemService = app.getModemClient();
        io.reactivex.Maybe maybe = ModemInstallationKt.checkModemConnection().doOnSubscribe(ProgressDialogShower.INSTANCE).toMaybe().flatMap(new io.reactivex.functions.Function<Unit, io.reactivex.Maybe<InstallationState>>() {
            @Override
            public final io.reactivex.Maybe<InstallationState> apply(Unit it) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
                ModemClient service = modemService;
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(service, "modemService");
                // doOnSubscribe posts the network-data message before the request starts;
                // doOnSuccess throws for any state other than Done or Certification, turning it
                // into an error.
                io.reactivex.Maybe<InstallationState> installationState = service.getInstallationState().doOnSubscribe(NetworkProgressDialogShower.INSTANCE).doOnSuccess(InstallationStateChecker.INSTANCE).toMaybe();
                return installationState.compose(new FunctionMaybeTransformer((Function1<io.reactivex.Maybe<InstallationState>, io.reactivex.Maybe<InstallationState>>) ModemInstallationKt::waitUntilOperational));
            }
        }).doOnSuccess(InstallationStateLogger.INSTANCE).flatMapSingleElement(new io.reactivex.functions.Function<InstallationState, Single<DiagnosticReport>>() {
            @Override
            public final Single<DiagnosticReport> apply(InstallationState it) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
                // A new counter for each emission, so progress starts again at 0 KiB on a retry
                // instead of adding to the previous attempt's bytes.
                final IntRef totalBytesFetched = new IntRef();
                totalBytesFetched.element = 0;
                return DiagnosticReportFetcher.fetchDiagnosticReport(complete, new TrafficProgressListener(totalBytesFetched));
            }
        }).onErrorResumeNext(InstallationErrorHandler.INSTANCE).retryWhen(RetryErrorFlowMapper.INSTANCE).flatMapSingleElement(new io.reactivex.functions.Function<DiagnosticReport, Single<Long>>() {
            @Override
            public final Single<Long> apply(DiagnosticReport diagReport) {
                // Reached only when a report was fetched; the empty Maybe from the SwDownload
                // branch skips saving.
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(diagReport, "diagReport");
                return DiagnosticReportFetcher.saveReport(diagReport, lastInstallationStartTime);
            }
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(maybe, "requireCorrectModem()\n  …nStartTime)\n            }");
        return maybe;
    }

    /**
     * Collects the whole download into one buffer, reporting each chunk's length to
     * trafficConsumer as it arrives, then compresses the buffer into a DiagnosticReport. Nothing
     * is emitted until the download completes.
     */
    public static final Single<DiagnosticReport> fetchDiagnosticReport(final boolean complete, final Function1<? super Integer, Unit> trafficConsumer) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(trafficConsumer, "trafficConsumer");
        App app = App.instance;
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
        ModemClient modemService = app.getModemClient();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(modemService, "App.INSTANCE.modemService");
        // collect calls ByteStreamSupplier once per subscription, so a resubscribed download
        // writes into a new buffer rather than appending to an old one.
        Single single = modemService.downloadFile().collect(ByteStreamSupplier.INSTANCE, new io.reactivex.functions.BiConsumer<ByteArrayOutputStream, byte[]>() {
            @Override
            public final void accept(ByteArrayOutputStream stream, byte[] chunk) throws IOException {
                stream.write(chunk);
                trafficConsumer.invoke(chunk.length);
            }
        }).map(new io.reactivex.functions.Function<ByteArrayOutputStream, DiagnosticReport>() {
            @Override
            public final DiagnosticReport apply(ByteArrayOutputStream diagReportBaos) {
                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(diagReportBaos, "diagReportBaos");
                byte[] diagReportBytes = GzipUtils.compress(diagReportBaos);
                // Taken after the download has finished and the bytes are compressed, not when the
                // request began.
                long fetchTime = System.currentTimeMillis();
                return new DiagnosticReport(fetchTime, diagReportBytes, complete);
            }
        }).doOnError(FetchErrorLogger.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "App.INSTANCE.modemServic…iag\", err.message, err) }");
        return single;
    }

    /**
     * Deferred: Realm is not opened until subscription, and the work runs on the io scheduler. The
     * Single emits the report's fetch time once addDiagnosticReport returns.
     */
    public static final Single<Long> saveReport(final DiagnosticReport diagnosticReport, final long lastInstallationStartTime) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(diagnosticReport, "diagnosticReport");
        Single single = Single.fromCallable(new Callable<Long>() {
            public final long addReport() {
                // Opened, used and closed inside this one call, so the Realm instance stays on the
                // io thread that opened it.
                io.realm.Realm realm = RealmProvider.openRealm();
                try {
                    InstallationStoreKt.addDiagnosticReport(realm, lastInstallationStartTime, diagnosticReport);
                } catch (Throwable error) {
                    // closeFinally closes the Realm and attaches any close failure to the original
                    // error as suppressed; the original is then rethrown into the Single.
                    try {
                        throw error;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(realm, error);
                    }
                }
                kotlin.io.CloseableKt.closeFinally(realm, null);

                return diagnosticReport.getFetchTime();
            }

            @Override
            public final Long call() {
                return addReport();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).doOnError(SaveErrorLogger.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single\n            .from…iag\", err.message, err) }");
        return single;
    }
}
