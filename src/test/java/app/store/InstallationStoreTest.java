/*
 * Exercises the installation store functions against the app's Realm. Each test first evicts every
 * installation. It then adds installations, results and diagnostic reports and reads back which
 * ones survive eviction or cascading deletion.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.store.model.DiagnosticReport;
import app.store.model.Installation;
import app.store.model.InstallationResult;
import app.store.ops.InstallationNotFoundException;
import app.store.ops.InstallationStoreKt;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import io.realm.Realm;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The installation store as the app uses it: the app's Realm, newest 10 kept, deletes cascade. */
@RunWith(RobolectricTestRunner.class)
public class InstallationStoreTest {

    /**
     * One Realm from the app's provider per test instance, shared by every store call in that
     * test.
     */
    private final Realm realm = RealmProvider.openRealm();

    @Before
    public void emptyStore() {
        // Keeping 0 installations evicts all of them, so each test starts from an empty store.
        InstallationStoreKt.evictOldInstallations(realm, 0);
    }

    @Test
    public void onlyTheNewestTenInstallationsAreKeptWithTheirReports() {
        // Start times 1 to 12 each get one report with id 100 plus the start time. With 10 kept,
        // the two oldest, 1 and 2, go along with reports 101 and 102; 3 and its report 103 are the
        // oldest left.
        for (long startTime = 1; startTime <= 12; startTime++) {
            InstallationStoreKt.addInstallation(realm, new Installation(startTime, "00:11:22:33:44:55"));
            InstallationStoreKt.addDiagnosticReport(realm, startTime, new DiagnosticReport(100 + startTime, new byte[] {1}, true));
        }

        assertEquals(10, InstallationStoreKt.getAllInstallations(realm).size());
        assertNull(InstallationStoreKt.getInstallation(realm, 2));
        assertNull(InstallationStoreKt.getDiagnosticReport(realm, 102));
        assertNotNull(InstallationStoreKt.getInstallation(realm, 3));
        assertNotNull(InstallationStoreKt.getDiagnosticReport(realm, 103));
    }

    @Test
    public void deletingAnInstallationRemovesItsResultAndReports() {
        InstallationStoreKt.addInstallation(realm, new Installation(5, "00:11:22:33:44:55"));
        InstallationStoreKt.setInstallationResult(realm, 5, new InstallationResult(77));
        InstallationStoreKt.addDiagnosticReport(realm, 5, new DiagnosticReport(500, new byte[] {1}, true));
        InstallationStoreKt.addDiagnosticReport(realm, 5, new DiagnosticReport(501, new byte[] {2}, false));

        InstallationStoreKt.deleteInstallationCascading(realm, 5);

        assertNull(InstallationStoreKt.getInstallation(realm, 5));
        assertNull(InstallationStoreKt.getDiagnosticReport(realm, 500));
        assertNull(InstallationStoreKt.getDiagnosticReport(realm, 501));
        // The result is queried directly by its id, since no installation is left to reach it
        // through.
        assertNull(realm.where(InstallationResult.class).equalTo("id", 77L).findFirst());
        try {
            // Adding a report to a deleted installation must throw InstallationNotFoundException
            // and store nothing.
            InstallationStoreKt.addDiagnosticReport(realm, 5, new DiagnosticReport(502, new byte[] {3}, true));
            fail("a report needs its installation");
        } catch (InstallationNotFoundException expected) {
            assertNull(InstallationStoreKt.getDiagnosticReport(realm, 502));
        }
    }
}
