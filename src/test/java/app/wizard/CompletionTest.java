/*
 * Runs the last wizard steps through a WizardRun: repointing, finishing peaking and bringing the
 * modem into certification state. It then checks the software-upgrade screen with its foreground
 * service, the certification start and finish, and the summary. The summary test also reads the
 * stored installation, its result and its gzipped diagnostic report from the app's Realm, and
 * checks the answer sent to the link's return URL. Results that arrive asynchronously are awaited
 * with WizardRun.waitFor before they are asserted.
 */
package app.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import app.certification.CertificationManager.CertificationResult;
import app.store.model.DiagnosticReport;
import app.store.model.Installation;
import app.store.model.InstallationResult;
import app.store.ops.InstallationStoreKt;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.service.PriveVanService;
import io.realm.Realm;
import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 17-19: software upgrade step, certification and the installation summary. */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    private final WizardRun run = new WizardRun();

    @After
    public void end() {
        run.close();
    }

    @Test
    public void upgradeRunsUnderItsNotificationAndTheDoneModemLeadsToTheSummary() {
        // Repointed without a link; only the summary test passes one.
        run.repoint(null).follow();
        run.finishPeaking();
        // While the upgrade runs, the progress bar shows and retry is disabled.
        assertEquals(View.VISIBLE, run.screen.findViewById(R.id.swUpgradeProgressBar).getVisibility());
        assertTrue(!run.screen.findViewById(R.id.swUpgradeBtnRetry).isEnabled());
        // The service the wizard started is taken from the application's queue and built by hand,
        // because Robolectric does not run started services itself; startCommand passes no flags
        // and start id 1.
        Intent started = shadowOf(run.app).getNextStartedService();
        PriveVanService service = Robolectric.buildService(PriveVanService.class, started).create().startCommand(0, 1).get();
        // The foreground notification the service posts must carry the upgrade text.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Modem software upgrade", shown.extras.getString(Notification.EXTRA_TEXT));

        // Once the label shows the check text, follow() must lead to DATA_SCREEN.
        WizardRun.waitFor(() -> run.text(R.id.swUpgradeInfoLabel).equals("Checking for modem software upgrade..."));
        run.follow();
        assertEquals(InstallationStep.DATA_SCREEN, run.step());
    }

    @Test
    public void startRunsTheCertificationAgainstTheDemoServiceAndFinishGoesOn() {
        run.repoint(null).follow();
        run.finishPeaking().modemInCertificationState();
        // Finish is hidden until a certification has run; starting one hides skip.
        assertEquals(View.GONE, run.screen.findViewById(R.id.buttonCertificationFinish).getVisibility());

        run.click(R.id.buttonCertificationStart);
        assertEquals(View.GONE, run.screen.findViewById(R.id.buttonCertificationSkip).getVisibility());
        // MAC, management IP, signed token, location, start, then the status: "DEMO" is no pass.
        WizardRun.waitFor(() -> App.instance.getDataSource().getCertificationResult() != CertificationResult.UNKNOWN);
        assertEquals(CertificationResult.FAILED, App.instance.getDataSource().getCertificationResult());
        // The label lists each status field as a "key : value" line, each ending in a newline.
        assertEquals("name : DEMO\ndescription : Demo mode\n", run.text(R.id.textViewLabel));

        run.click(R.id.buttonCertificationFinish);
        run.follow();
        assertEquals(InstallationStep.DATA_SCREEN, run.step());
        // The data-screen labels appear asynchronously, so the test waits for the label before
        // reading it.
        WizardRun.waitFor(() -> run.screen.findViewById(R.id.dataScreenCertificationStatusDataLabel) != null);
        assertEquals("Failed", run.text(R.id.dataScreenCertificationStatusDataLabel));
    }

    @Test
    public void summaryIsStoredShownWithItsDiagnosticReportAndFinishAnswersTheMasterApp() throws Exception {
        // SkipCertification=true in the link makes the wizard record certification as SKIPPED and
        // reach DATA_SCREEN without a tap.
        run.repoint(Uri.parse("ntc-pnp://pointandplay?ReturnAppURL=masterapp://done&SkipCertification=true")).follow();
        run.finishPeaking().modemInCertificationState();
        assertEquals(InstallationStep.DATA_SCREEN, run.step());
        assertEquals(CertificationResult.SKIPPED, App.instance.getDataSource().getCertificationResult());

        WizardRun.waitFor(() -> run.screen.findViewById(R.id.dataScreenCertificationStatusDataLabel) != null);
        // Summary values are formatted: the frequency with five decimals, the orbital position
        // with one decimal and a hemisphere letter, the coordinates with two decimals.
        assertEquals("1 | ANT2010 75cm Ku-band with ILB2120", run.text(R.id.dataScreenOutdoorUnitDataLabel));
        assertEquals("1", run.text(R.id.dataScreenBeamIDDataLabel));
        assertEquals("13.0 E", run.text(R.id.dataScreenOrbitalPositionDataLabel));
        assertEquals("11.74700 GHz", run.text(R.id.dataScreenCarrierFreqDataLabel));
        assertEquals("horizontal", run.text(R.id.dataScreenCarrierPolDataLabel));
        assertEquals("51.15, 4.19", run.text(R.id.dataScreenGpsCoordinatesDataLabel));
        assertEquals("Skipped", run.text(R.id.dataScreenCertificationStatusDataLabel));

        long start = App.instance.getDataSource().getInstallationStartTime();
        // try-with-resources closes the Realm, so the installation object, including its use
        // inside waitFor, is only read within this block.
        try (Realm realm = RealmProvider.openRealm()) {
            Installation installation = InstallationStoreKt.getInstallation(realm, start);
            InstallationResult result = installation.getInstallationResult();
            // The stored timestamp equals the summary's carrier frequency in hertz: 11.747 GHz is
            // 11,747,000,000.
            assertEquals(Long.valueOf(11747000000L), result.getTimestamp());
            assertEquals("SKIPPED", result.getNotes());
            // The report can arrive after the result, so the test waits until exactly one is
            // present.
            WizardRun.waitFor(() -> installation.getDiagnosticReports().size() == 1);
            DiagnosticReport report = installation.getDiagnosticReports().get(0);
            assertTrue(report.isComplete());
            // The payload is gzip data; unzipped and read as UTF-8, it must equal the run's mock
            // diagnostic text.
            GZIPInputStream unzipped = new GZIPInputStream(new ByteArrayInputStream(report.getPayload()));
            assertEquals("mock diagnostic data", new String(unzipped.readAllBytes(), "UTF-8"));
        }

        run.click(R.id.dataScreenNextButton);
        Intent answer = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, answer.getAction());
        // Finish answers the ReturnAppURL with Status OK and the skip message, form-encoded so the
        // colon becomes %3A and spaces become +.
        assertEquals("masterapp://done?Status=OK%3ACertification+skipped", answer.getDataString());
    }
}
