/*
 * Reads and changes stored installations in a Realm, finding each one by its start time through
 * getInstallation. Every write helper first checks isInTransaction. Inside an open transaction it
 * works in place and leaves commit or rollback to the caller; otherwise it wraps the same steps in
 * executeTransaction, which commits on success and cancels when the block throws. addInstallation
 * trims older entries through evictOldInstallations before inserting, and deletes use the
 * cascading form so that reports and results go with their installation.
 */
package app.store.ops;

import app.store.model.DiagnosticReport;
import app.store.model.Installation;
import app.store.model.InstallationResult;
import app.store.model.RealmDeletesKt;

import kotlin.jvm.internal.Intrinsics;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

public final class InstallationStoreKt {
    public static final void addDiagnosticReport(Realm realm, long startTime, final DiagnosticReport diagReport) {
        // A null Realm or report fails here with an exception before any transaction starts.
        Intrinsics.checkParameterIsNotNull(realm, "$this$addDiagnosticReport");
        Intrinsics.checkParameterIsNotNull(diagReport, "diagReport");
        if (realm.isInTransaction()) {
            // Inline path: the caller's transaction is reused, so if InstallationNotFoundException
            // is thrown, the caller must commit or cancel its earlier writes.
            Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
            if (localInstallation != null) {
                // copyToRealm runs only after the installation is found, so a missing start time
                // adds no unattached report. The list receives the managed copy, not the object
                // that was passed in.
                localInstallation.getDiagnosticReports().add(realm.copyToRealm(diagReport));
            } else {
                throw new InstallationNotFoundException();
            }
        } else {
            // executeTransaction cancels the write when the block throws, so a missing
            // installation stores nothing and the exception reaches the caller.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
                    if (localInstallation != null) {
                        localInstallation
                                .getDiagnosticReports()
                                .add(realm.copyToRealm(diagReport));
                    } else {
                        throw new InstallationNotFoundException();
                    }
                }
            });
        }
    }

    public static final void addInstallation(Realm realm, final Installation installation) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$addInstallation");
        Intrinsics.checkParameterIsNotNull(installation, "installation");
        if (realm.isInTransaction()) {
            // Trimming to 9 before the insert caps the stored count at 10. For example, with 12
            // stored, the three oldest are removed, and the new installation brings the count back
            // to 10.
            evictOldInstallations(realm, 9);
            realm.insert(installation);
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    InstallationStoreKt.evictOldInstallations(realm, 9);
                    realm.insert(installation);
                }
            });
        }
    }

    public static final void deleteInstallationCascading(Realm realm, long startTime) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$deleteInstallationCascading");
        // Unlike the add and set helpers, this treats a missing start time as no error; the call
        // simply does nothing.
        if (realm.isInTransaction()) {
            Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
            if (localInstallation != null) {
                // Cascading mode also deletes the installation's diagnostic reports and its
                // result, so none of them remain unattached.
                RealmDeletesKt.deleteFromRealm(localInstallation, true);
            }
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
                    if (localInstallation != null) {
                        RealmDeletesKt.deleteFromRealm(localInstallation, true);
                    }
                }
            });
        }
    }

    /**
     * Deletes all installations except the {@code keepCount} newest ones (by start time).
     */
    public static final void evictOldInstallations(Realm realm, final int keepCount) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$evictOldInstallations");
        if (realm.isInTransaction()) {
            RealmResults<Installation> allInstallations = InstallationStoreKt.getAllInstallations(realm);
            // Newest-first order places the keepCount entries to keep at indices 0 through
            // keepCount-1, and everything after them is removed.
            RealmResults<Installation> sorted = allInstallations.sort("startTime", Sort.DESCENDING);
            if ((sorted.size() > keepCount)) {
                // Walking from the last index downward means each deletion only affects positions
                // already visited, so the indices still to come keep pointing at the same rows.
                // For size 12 and keepCount 9, the loop visits 11, 10 and 9, then stops.
                int index = sorted.size() - 1;
                if (index >= keepCount) {
                    while (true) {
                        Installation installation = sorted.get(index);
                        // A null entry is skipped rather than failing the whole trim.
                        if (installation != null) {
                            RealmDeletesKt.deleteFromRealm(installation, true);
                        }

                        // The exit test comes after the delete, so the entry at index keepCount is
                        // itself removed. With keepCount 0, the loop clears every installation.
                        if (index == keepCount) {
                            break;
                        }
                        index--;
                    }
                }
            }
        } else {
            // Runs the same steps as the inline branch, inside a transaction of its own.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    RealmResults<Installation> allInstallations = InstallationStoreKt.getAllInstallations(realm);
                    RealmResults<Installation> sorted = allInstallations.sort("startTime", Sort.DESCENDING);
                    if ((sorted.size() > keepCount)) {
                        int index = sorted.size() - 1;
                        if (index >= keepCount) {
                            while (true) {
                                Installation installation = sorted
                                        .get(index);
                                if (installation != null) {
                                    RealmDeletesKt
                                            .deleteFromRealm(installation, true);
                                }

                                if (index == keepCount) {
                                    break;
                                }
                                index--;
                            }
                        }
                    }
                }
            });
        }
    }

    public static final RealmResults<Installation> getAllInstallations(Realm realm) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$getAllInstallations");
        RealmQuery query = realm
                .where(Installation.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        // findAll returns every installation in no set order; evictOldInstallations sorts the
        // result before using it.
        RealmResults result = query.findAll();
        Intrinsics.checkExpressionValueIsNotNull(result, "this.where<Installation>()\n            .findAll()");
        return result;
    }

    public static final DiagnosticReport getDiagnosticReport(Realm realm, long fetchTime) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$getDiagnosticReport");
        RealmQuery query = realm
                .where(DiagnosticReport.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        // Searches the reports of every installation, not one installation's list, and returns
        // null when no report has this fetch time. If several match, only the first is returned.
        query.equalTo("fetchTime", fetchTime);
        return (DiagnosticReport) query.findFirst();
    }

    public static final Installation getInstallation(Realm realm, long startTime) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$getInstallation");
        RealmQuery query = realm
                .where(Installation.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        // Matches the start time exactly and returns null when nothing matches; callers turn that
        // null into an exception or a no-op.
        query.equalTo("startTime", startTime);
        return (Installation) query.findFirst();
    }

    public static final void setInstallationResult(Realm realm, long startTime, final InstallationResult installationResult) {
        Intrinsics.checkParameterIsNotNull(realm, "$this$setInstallationResult");
        Intrinsics.checkParameterIsNotNull(installationResult, "installationResult");
        if (realm.isInTransaction()) {
            Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
            if (localInstallation != null) {
                // The result is copied into the Realm and the managed copy is linked, replacing
                // any earlier link; the object that was passed in stays outside the Realm.
                localInstallation
                        .assignInstallationResult(realm.copyToRealm(installationResult));
            } else {
                throw new InstallationNotFoundException();
            }
        } else {
            // In its own transaction, the thrown exception cancels the write and then reaches the
            // caller.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    Installation localInstallation = InstallationStoreKt.getInstallation(realm, startTime);
                    if (localInstallation != null) {
                        localInstallation
                                .assignInstallationResult(realm.copyToRealm(installationResult));
                    } else {
                        throw new InstallationNotFoundException();
                    }
                }
            });
        }
    }
}
