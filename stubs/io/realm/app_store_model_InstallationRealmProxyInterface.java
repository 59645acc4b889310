// Stands in for the interface Realm's annotation processor generates for app.store.model.Installation
// (Realm's storage engine is native Android code that can't load on the JVM/Robolectric). Written from
// the model: the getters it implements.
package io.realm;

import app.store.model.DiagnosticReport;
import app.store.model.InstallationResult;

public interface app_store_model_InstallationRealmProxyInterface {
    String realmGet$macAddress();

    InstallationResult realmGet$installationResult();

    RealmList<DiagnosticReport> realmGet$diagnosticReports();

    long realmGet$startTime();
}
