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
    /**
     * Attaches a report to the installation whose start time equals startTime.
     */
    public static final void addDiagnosticReport(Realm addDiagnosticReport, long startTime, final DiagnosticReport diagReport) {
        Intrinsics.checkParameterIsNotNull(addDiagnosticReport, "$this$addDiagnosticReport");
        Intrinsics.checkParameterIsNotNull(diagReport, "diagReport");
        // When already inside a transaction, the report is attached directly so it commits with
        // the caller's write; otherwise the same steps run in a new transaction.
        if (addDiagnosticReport.isInTransaction()) {
            Installation localInstallation = InstallationStoreKt.getInstallation(addDiagnosticReport, startTime);
            if (localInstallation != null) {
                // The report is copied into the store first and the managed copy is appended; the
                // installation must already exist or the call fails.
                localInstallation.getDiagnosticReports().add(addDiagnosticReport.copyToRealm(diagReport));
            } else {
                // A missing installation is an error here, unlike deleteInstallationCascading,
                // which ignores it.
                throw new InstallationNotFoundException();
            }
        } else {
            // Throwing inside this block aborts the new transaction, so no partial report is left
            // behind.
            addDiagnosticReport.executeTransaction(new Realm.Transaction() {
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

    /**
     * Stores a new installation after trimming the stored ones to the newest 9, so at most 10
     * exist once it is added.
     */
    public static final void addInstallation(Realm addInstallation, final Installation installation) {
        Intrinsics.checkParameterIsNotNull(addInstallation, "$this$addInstallation");
        Intrinsics.checkParameterIsNotNull(installation, "installation");
        if (addInstallation.isInTransaction()) {
            // Eviction runs before the insert, so the new installation is never among those
            // deleted even if its start time is the oldest.
            evictOldInstallations(addInstallation, 9);
            addInstallation.insert(installation);
        } else {
            addInstallation.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm realm) {
                    Intrinsics.checkExpressionValueIsNotNull(realm, "it");
                    InstallationStoreKt.evictOldInstallations(realm, 9);
                    realm.insert(installation);
                }
            });
        }
    }

    /**
     * Removes the installation with this start time along with its reports and result; does
     * nothing when none matches.
     */
    public static final void deleteInstallationCascading(Realm deleteInstallationCascading, long startTime) {
        Intrinsics.checkParameterIsNotNull(deleteInstallationCascading, "$this$deleteInstallationCascading");
        if (deleteInstallationCascading.isInTransaction()) {
            Installation localInstallation = InstallationStoreKt.getInstallation(deleteInstallationCascading, startTime);
            if (localInstallation != null) {
                RealmDeletesKt.deleteFromRealm(localInstallation, true);
            }
        } else {
            deleteInstallationCascading.executeTransaction(new Realm.Transaction() {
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
    public static final void evictOldInstallations(Realm evictOldInstallations, final int keepCount) {
        Intrinsics.checkParameterIsNotNull(evictOldInstallations, "$this$evictOldInstallations");
        if (evictOldInstallations.isInTransaction()) {
            // Sorted newest first by start time, so positions 0 to keepCount-1 are the ones kept.
            RealmResults<Installation> allInstallations = InstallationStoreKt.getAllInstallations(evictOldInstallations);
            String fieldName = "startTime";
            Sort order = Sort.DESCENDING;
            RealmResults<Installation> sorted = allInstallations.sort(fieldName, order);
            // With keepCount zero or negative this deletes every entry down to position 0 only
            // when keepCount is 0; a negative keepCount never reaches the break.
            if ((sorted.size() > keepCount)) {
                // Deletes from the end backwards, so removing an entry never shifts the positions
                // still to be visited. Example: 12 entries and keepCount 9 delete positions 11, 10
                // and 9.
                int index = sorted.size() - 1;
                if (index >= keepCount) {
                    while (true) {
                        Installation installation = sorted.get(index);
                        if (installation != null) {
                            RealmDeletesKt.deleteFromRealm(installation, true);
                        }

                        if (index == keepCount) {
                            break;
                        }
                        index--;
                    }
                }
            }
        } else {
            evictOldInstallations.executeTransaction(new Realm.Transaction() {
                @Override
                public final void execute(Realm it) {
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    RealmResults<Installation> allInstallations = InstallationStoreKt.getAllInstallations(it);
                    String fieldName = "startTime";
                    Sort order = Sort.DESCENDING;
                    RealmResults<Installation> sorted = allInstallations.sort(fieldName, order);
                    if ((sorted.size() > keepCount)) {
                        int index = sorted.size() - 1;
                        int stopIndex = keepCount;
                        if (index >= stopIndex) {
                            while (true) {
                                Installation installation = sorted
                                        .get(index);
                                if (installation != null) {
                                    RealmDeletesKt
                                            .deleteFromRealm(installation, true);
                                }

                                if (index == stopIndex) {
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

    /**
     * Returns every stored installation, unsorted; an empty store gives an empty result, not null.
     */
    public static final RealmResults<Installation> getAllInstallations(Realm getAllInstallations) {
        Intrinsics.checkParameterIsNotNull(getAllInstallations, "$this$getAllInstallations");
        RealmQuery query = getAllInstallations
                .where(Installation.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        RealmResults result = query.findAll();
        Intrinsics.checkExpressionValueIsNotNull(result, "this.where<Installation>()\n            .findAll()");
        return result;
    }

    /**
     * Returns the first report whose fetchTime matches, or null when none does.
     */
    public static final DiagnosticReport getDiagnosticReport(Realm getDiagnosticReport, long fetchTime) {
        Intrinsics.checkParameterIsNotNull(getDiagnosticReport, "$this$getDiagnosticReport");
        RealmQuery query = getDiagnosticReport
                .where(DiagnosticReport.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        query.equalTo("fetchTime", fetchTime);
        return (DiagnosticReport) query.findFirst();
    }

    /**
     * Returns the first installation whose start time matches, or null; start time acts as the
     * lookup key, so duplicates make the match ambiguous.
     */
    public static final Installation getInstallation(Realm getInstallation, long startTime) {
        Intrinsics.checkParameterIsNotNull(getInstallation, "$this$getInstallation");
        RealmQuery query = getInstallation
                .where(Installation.class);
        Intrinsics.checkExpressionValueIsNotNull(query, "this.where(T::class.java)");
        query.equalTo("startTime", startTime);
        return (Installation) query.findFirst();
    }

    /**
     * Replaces the installation's result with a stored copy of installationResult; the
     * installation must already exist.
     */
    public static final void setInstallationResult(Realm setInstallationResult, long startTime, final InstallationResult installationResult) {
        Intrinsics.checkParameterIsNotNull(setInstallationResult, "$this$setInstallationResult");
        Intrinsics.checkParameterIsNotNull(installationResult, "installationResult");
        if (setInstallationResult.isInTransaction()) {
            Installation localInstallation = InstallationStoreKt.getInstallation(setInstallationResult, startTime);
            if (localInstallation != null) {
                localInstallation
                        .assignInstallationResult(setInstallationResult.copyToRealm(installationResult));
            } else {
                throw new InstallationNotFoundException();
            }
        } else {
            setInstallationResult.executeTransaction(new Realm.Transaction() {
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
