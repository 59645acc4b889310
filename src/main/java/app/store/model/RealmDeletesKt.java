/*
 * Removes an Installation from its Realm. When cascading is true, its diagnostic reports and any
 * linked result are deleted first, while the installation is still valid to read.
 */
package app.store.model;

import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmObject;

public final class RealmDeletesKt {
    public static final void deleteFromRealm(Installation installation, boolean cascading) {
        Intrinsics.checkParameterIsNotNull(installation, "$this$deleteFromRealm");
        if (cascading) {
            installation.getDiagnosticReports().deleteAllFromRealm();
            RealmObject installationResult = installation.getInstallationResult();
            if (installationResult != null) {
                installationResult.deleteFromRealm();
            }
        }
        installation.deleteFromRealm();
    }
}
