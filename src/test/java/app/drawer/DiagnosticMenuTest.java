/*
 * Robolectric tests of the drawer's diagnostic entries: fetching a report from the modem in demo
 * mode, the list of stored installations, the diagnostic report viewer and sharer, and exporting
 * the results screen as a JPEG. Each test starts with no stored installations. It opens a wizard
 * step through Screens, clicks drawer entries by their label and then checks the views as well as
 * what InstallationStoreKt reads back from Realm. Screens.idle only drains the main looper, so
 * results that arrive later are waited for with Screens.await. The @After hook tears the screens
 * and the wizard down through Screens.close.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.core.GzipUtils;
import app.store.model.DiagnosticReport;
import app.store.model.Installation;
import app.store.model.InstallationResult;
import app.store.ops.InstallationStoreKt;
import app.ui.transition.InstallationStep;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.ui.fragment.ResultsWithButtonsFragment;
import io.realm.Realm;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer → Fetch diagnostic report, Installation reports, Diagnostic reports, Export picture (jobs 23–25, 27). */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticMenuTest {

    /**
     * Realm instance opened before each test; it is used both to seed installations and to read
     * back what the app stored.
     */
    private Realm realm;

    @Before
    public void noInstallationsStored() {
        realm = RealmProvider.openRealm();
        // Clears the store so that list positions and get(0) refer only to the installations the
        // test itself adds.
        InstallationStoreKt.evictOldInstallations(realm, 0);
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    @Test
    public void fetchBeforeTheModemStepStoresTheDemoReportUnderANewInstallation() throws Exception {
        // Demo mode is switched on through Settings before the fetch, so the modem answers come
        // from the demo client and carry the MAC demo:mac:address.
        Activity screen = Screens.demoOn(Screens.open(InstallationStep.ORBITAL_POSITION));

        Screens.menu(screen, R.string.fetch_diagnostic_report);
        // Before the modem step the fetch first shows a message dialog, found by its tag; the
        // report is stored after its OK button is tapped.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("WiFiRouterMessageFragment");
        dialog.requireView().findViewById(R.id.scrollableMessageOkButton).performClick();
        // Runs the looper until the dialog has left the fragment manager, at which point the fetch
        // has been handled.
        Screens.await(() -> !dialog.isAdded());

        // The fetched report was stored under a new installation, which is the only one in the
        // emptied store.
        Installation installation = InstallationStoreKt.getAllInstallations(realm).get(0);
        assertEquals("demo:mac:address", installation.getMacAddress());
        DiagnosticReport report = installation.getDiagnosticReports().get(0);
        // A fetched report is stored as not complete with a gzip payload;
        // decompressToString$default is the Kotlin default-argument bridge, and mask 2 leaves the
        // second parameter at its default.
        assertFalse(report.isComplete());
        assertEquals("mock diagnostic data", GzipUtils.decompressToString$default(report.getPayload(), null, 2, null));
    }

    @Test
    public void fetchAfterTheModemStepReadsTheModemTimeAndStoresTheReport() {
        // Opening at ROUGH_AZIMUTH_POINTING puts the wizard past the modem step, so the fetch goes
        // to the modem without the message dialog first.
        Activity screen = Screens.demoOn(Screens.open(InstallationStep.ROUGH_AZIMUTH_POINTING));

        Screens.menu(screen, R.string.fetch_diagnostic_report);
        // Polls until exactly one installation holding exactly one report has been stored.
        Screens.await(() -> InstallationStoreKt.getAllInstallations(realm).size() == 1
                && InstallationStoreKt.getAllInstallations(realm).get(0).getDiagnosticReports().size() == 1);
        assertEquals("demo:mac:address", InstallationStoreKt.getAllInstallations(realm).get(0).getMacAddress());
        Screens.idle();
        // The last dialog shown during the fetch has been dismissed by the time the report is
        // stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reportsListNewestFirstExpandsToResultsAndLongPressDeletes() {
        // Installations are added out of order by their first value (1,000,000, 3,000,000,
        // 2,000,000), so the list order is checked against that value rather than the insertion
        // order.
        InstallationStoreKt.addInstallation(realm, new Installation(1_000_000L, "mac:1"));
        InstallationStoreKt.addInstallation(realm, new Installation(3_000_000L, "mac:3"));
        InstallationStoreKt.addInstallation(realm, new Installation(2_000_000L, "mac:2"));
        // Only 2,000,000 gets a result and only 3,000,000 a diagnostic report, so the enabled
        // state of each row's buttons tells them apart.
        InstallationStoreKt.setInstallationResult(realm, 2_000_000L, new InstallationResult(2_500_000L));
        InstallationStoreKt.addDiagnosticReport(realm, 3_000_000L, new DiagnosticReport(3_500_000L, new byte[0], true));
        Activity screen = Screens.open(InstallationStep.ORBITAL_POSITION);

        Screens.menu(screen, R.string.installation_reports);
        Activity reports = Screens.next();
        RecyclerView list = reports.findViewById(R.id.installationReportsRecyclerView);
        // Newest first: mac:3, then mac:2, then mac:1.
        assertEquals(Arrays.asList("mac:3", "mac:2", "mac:1"), Arrays.asList(mac(list, 0), mac(list, 1), mac(list, 2)));

        // Tapping row 1 (mac:2) expands it. Its results button is shown and enabled because it has
        // a result, while its diagnostic button is disabled because it has no report.
        list.getChildAt(1).performClick();
        Screens.idle();
        View results = list.getChildAt(1).findViewById(R.id.installationResultsBtn);
        assertTrue(results.isShown() && results.isEnabled());
        assertFalse(list.getChildAt(1).findViewById(R.id.installationDiagnosticBtn).isEnabled());
        results.performClick();
        Screens.idle();
        // The results open inside the same activity, which changes its title to the summary title.
        assertEquals(reports.getString(R.string.summary_title), reports.getTitle().toString());
        assertTrue(reports.findViewById(R.id.installationResultExportBtn).isShown());

        // Back restores the list title. A long press on row 0 (mac:3) then deletes that
        // installation together with its report 3,500,000, leaving 2 rows.
        reports.onBackPressed();
        Screens.idle();
        assertEquals(reports.getString(R.string.installation_reports), reports.getTitle().toString());
        list.getChildAt(0).performLongClick();
        Screens.idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(InstallationStoreKt.getInstallation(realm, 3_000_000L));
        assertNull(InstallationStoreKt.getDiagnosticReport(realm, 3_500_000L));
    }

    @Test
    public void diagnosticReportOpensAsTextAndSharesCompressed() throws Exception {
        InstallationStoreKt.addInstallation(realm, new Installation(1_000_000L, "mac:1"));
        // The payload is built the way the app stores one: the text compressed with
        // GzipUtils.compress.
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        text.write("modem log".getBytes());
        // With false as the third argument, the row summary ends in the manual label in
        // parentheses.
        InstallationStoreKt.addDiagnosticReport(realm, 1_000_000L, new DiagnosticReport(1_500_000L, GzipUtils.compress(text), false));
        Activity reports = openFirstReport(R.id.installationDiagnosticBtn);

        RecyclerView reportList = reports.findViewById(R.id.diagnosticReportsRecyclerView);
        TextView row = reportList.getChildAt(0).findViewById(R.id.summaryTextView);
        assertTrue(row.getText().toString().endsWith("(" + reports.getString(R.string.manual) + ")"));
        // Tapping the row opens a choice dialog; item 0 opens the report as text and item 1 shares
        // it.
        reportList.getChildAt(0).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Screens.idle();
        // The started intent wraps the actual view intent in EXTRA_INTENT: plain text behind a
        // file-provider uri, whose file holds the already decompressed log.
        Intent open = shadowOf(App.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("com.example.privevan.provider", open.getData().getAuthority());
        assertEquals("modem log", new String(Files.readAllBytes(shared(reports, open.getData()))));

        reportList.getChildAt(0).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.idle();
        // Waits until the share activity has been started, since draining the looper alone does
        // not yet bring it.
        Screens.await(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
        Intent share = shadowOf(App.instance).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/gzip", share.getType());
        // The shared stream stays gzip-compressed; decompressing it gives back the original text.
        byte[] zip = Files.readAllBytes(shared(reports, share.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals("modem log", GzipUtils.decompressToString$default(zip, null, 2, null));
    }

    @Test
    public void exportPictureFromTheResultsScreenSavesAJpeg() {
        InstallationStoreKt.addInstallation(realm, new Installation(1_000_000L, "mac:1"));
        InstallationStoreKt.setInstallationResult(realm, 1_000_000L, new InstallationResult(1_500_000L));
        openFirstReport(R.id.installationResultsBtn);
        Screens.current().recreate(); // the screen is rebuilt (e.g. back after the process was ended): the results stay on top
        Screens.idle();
        Activity reports = Screens.current().get();
        List<Fragment> shown = ((FragmentActivity) reports).getSupportFragmentManager().getFragments();
        // After recreation, the last fragment in the manager must still be the results screen.
        assertEquals(ResultsWithButtonsFragment.class, shown.get(shown.size() - 1).getClass());

        reports.findViewById(R.id.installationResultExportBtn).performClick();
        // Pictures go into a subfolder of the public Pictures directory, named by the
        // screenshots_directory string.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                reports.getString(R.string.screenshots_directory));
        // The toast marks the end of the save and names the folder it went to.
        Screens.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(reports.getString(R.string.picture_saved_at, dir.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        File[] pictures = dir.listFiles();
        assertEquals(1, pictures.length);
        // Exactly one file has been written; its name matches the app's prefix pattern with a
        // .jpeg extension, and it decodes as a bitmap.
        assertTrue(pictures[0].getName().matches("PriveVan-.*\\.jpeg"));
        assertNotNull(BitmapFactory.decodeFile(pictures[0].getPath()));
    }

    /** Drawer → Installation reports → tap the first row (it expands) → its button. */
    private static Activity openFirstReport(int button) {
        // Starts at the orbital-position step, then opens the reports list, whose row 0 is the
        // newest installation.
        Screens.menu(Screens.open(InstallationStep.ORBITAL_POSITION), R.string.installation_reports);
        Activity reports = Screens.next();
        RecyclerView list = reports.findViewById(R.id.installationReportsRecyclerView);
        // The first tap expands the row; the looper is drained so that its buttons are in place
        // before they are clicked.
        list.getChildAt(0).performClick();
        Screens.idle();
        list.getChildAt(0).findViewById(button).performClick();
        Screens.idle();
        return reports;
    }

    /** The file a PnpFileProvider uri hands out (its path "diagnostic/…" is in the external cache). */
    private static Path shared(Activity activity, Uri uri) {
        // Joins the uri path to the external cache directory; a leading "/" in the path still
        // resolves beneath that directory, because File(parent, child) concatenates the two.
        return new File(activity.getExternalCacheDir(), uri.getPath()).toPath();
    }

    private static String mac(RecyclerView list, int row) {
        // The row index is a child-view index, so it only reaches rows that are currently laid
        // out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.macAddressTextView)).getText().toString();
    }
}
