package app.modem.installation;

import app.certification.service.ModemClient;
import app.core.GzipUtils;
import app.store.model.DiagnosticReport;
import app.store.ops.InstallationStoreKt;

import c.a.t;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

import d.q;
import d.w.c.l;
import d.w.d.p;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DiagnosticReportFetcher {
    public static final String fetchingMessage() {
        return formatFetchingProgress(0);
    }

    /**
     * Integer division truncates to whole KiB: 2047 bytes shows as 1 KiB.
     */
    public static final String formatFetchingProgress(int bytesFetched) {
        String message = App.INSTANCE.getString(R.string.fetching_diagnostic_report);
        d.w.d.i.b(message, "App.INSTANCE.getString(R…tching_diagnostic_report)");
        return message + ' ' + bytesFetched / 1024 + " KiB ...";
    }

    /**
     * Fetch and save in sequence; the result is the fetch time of the stored report.
     */
    public static final t<Long> fetchAndSaveDiagnosticReport(final long lastInstallationStartTime, final boolean complete, final l<? super Integer, q> trafficConsumer) {
        d.w.d.i.c(trafficConsumer, "trafficConsumer");
        t single = fetchDiagnosticReport(complete, trafficConsumer).k(new c.a.c0.g_2<DiagnosticReport, t<Long>>() {
            @Override
            public final t<Long> a(DiagnosticReport diagReport) {
                d.w.d.i.c(diagReport, "diagReport");
                return DiagnosticReportFetcher.saveReport(diagReport, lastInstallationStartTime);
            }
        });
        d.w.d.i.b(single, "fetchDiagnosticReport(au…nStartTime)\n            }");
        return single;
    }

    /**
     * Checks the modem, requires installation state Done or Certification, fetches, then saves. A
     * software-download state shows a dialog and ends without a value; other errors prompt the
     * user and retry the whole chain.
     */
    public static final c.a.j<Long> fetchReportWhenOperational(final long lastInstallationStartTime, final boolean complete) {
        App app = App.INSTANCE;
        d.w.d.i.b(app, "App.INSTANCE");
        final ModemClient modemService = app.getModemService();
        c.a.j maybe = ModemInstallationKt.requireCorrectModem().i(ProgressDialogShower.INSTANCE).D().l(new c.a.c0.g_2<q, c.a.j<InstallationState>>() {
            @Override
            public final c.a.j<InstallationState> a(q it) {
                d.w.d.i.c(it, "it");
                ModemClient service = modemService;
                d.w.d.i.b(service, "modemService");
                c.a.j<InstallationState> installationState = service.getInstallationState().i(NetworkProgressDialogShower.INSTANCE).j(InstallationStateChecker.INSTANCE).D();
                return installationState.b(new FunctionMaybeTransformer((l<c.a.j<InstallationState>, c.a.j<InstallationState>>) ModemInstallationKt::handleWaitOperational));
            }
        }).i(InstallationStateLogger.INSTANCE).n(new c.a.c0.g_2<InstallationState, t<DiagnosticReport>>() {
            @Override
            public final t<DiagnosticReport> a(InstallationState it) {
                d.w.d.i.c(it, "it");
                // A fresh counter per subscription, so progress restarts from 0 on every retry.
                final p totalBytesFetched = new p();
                totalBytesFetched.element = 0;
                return DiagnosticReportFetcher.fetchDiagnosticReport(complete, new TrafficProgressListener(totalBytesFetched));
            }
        }).t(InstallationErrorHandler.INSTANCE).u(RetryErrorFlowMapper.INSTANCE).n(new c.a.c0.g_2<DiagnosticReport, t<Long>>() {
            @Override
            public final t<Long> a(DiagnosticReport diagReport) {
                d.w.d.i.c(diagReport, "diagReport");
                return DiagnosticReportFetcher.saveReport(diagReport, lastInstallationStartTime);
            }
        });
        d.w.d.i.b(maybe, "requireCorrectModem()\n  …nStartTime)\n            }");
        return maybe;
    }

    public static final t<DiagnosticReport> fetchDiagnosticReport(final boolean complete, final l<? super Integer, q> trafficConsumer) {
        d.w.d.i.c(trafficConsumer, "trafficConsumer");
        App app = App.INSTANCE;
        d.w.d.i.b(app, "App.INSTANCE");
        ModemClient modemService = app.getModemService();
        d.w.d.i.b(modemService, "App.INSTANCE.modemService");
        // Bytes are collected into one stream and the consumer gets each chunk's size as it
        // arrives.
        t single = modemService.downloadFile().g(ByteStreamSupplier.INSTANCE, new c.a.c0.b_2<ByteArrayOutputStream, byte[]>() {
            @Override
            public final void a(ByteArrayOutputStream stream, byte[] bs) throws IOException {
                stream.write(bs);
                trafficConsumer.c(bs.length);
            }
        }).r(new c.a.c0.g_2<ByteArrayOutputStream, DiagnosticReport>() {
            @Override
            public final DiagnosticReport a(ByteArrayOutputStream diagReportBaos) {
                d.w.d.i.c(diagReportBaos, "diagReportBaos");
                // The stored report is the gzip of the collected bytes, with a timestamp taken
                // once the download is finished.
                byte[] diagReportBytes = GzipUtils.compress(diagReportBaos);
                long fetchTime = System.currentTimeMillis();
                return new DiagnosticReport(fetchTime, diagReportBytes, complete);
            }
        }).h(FetchErrorLogger.INSTANCE);
        d.w.d.i.b(single, "App.INSTANCE.modemServic…iag\", err.message, err) }");
        return single;
    }

    public static final t<Long> saveReport(final DiagnosticReport diagnosticReport, final long lastInstallationStartTime) {
        d.w.d.i.c(diagnosticReport, "diagnosticReport");
        // The database write runs on a background scheduler, and the realm is closed on both the
        // success and the failure path.
        t single = t.o(new Callable<Long>() {
            public final long a() {
                io.realm.t realm = RealmProvider.openRealm();
                try {
                    InstallationStoreKt.addDiagnosticReport(realm, lastInstallationStartTime, diagnosticReport);
                    q unit = q.a;
                } catch (Throwable error) {
                    try {
                        throw error;
                    } finally {
                        // Closes the realm while keeping the original error as the one that is
                        // thrown.
                        d.v.b_2.a(realm, error);
                    }
                }
                d.v.b_2.a(realm, null);

                return diagnosticReport.getFetchTime();
            }

            @Override
            public final Long call() {
                return a();
            }
        }).z(c.a.h0.a_2.b()).h(SaveErrorLogger.INSTANCE);
        d.w.d.i.b(single, "Single\n            .from…iag\", err.message, err) }");
        return single;
    }
}
