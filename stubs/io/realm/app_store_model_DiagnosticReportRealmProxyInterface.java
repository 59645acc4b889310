// Stands in for the interface Realm's annotation processor generates for app.store.model.DiagnosticReport
// (Realm's storage engine is native Android code that can't load on the JVM/Robolectric). Written from
// the model: the getters it implements.
package io.realm;

public interface app_store_model_DiagnosticReportRealmProxyInterface {
    long realmGet$fetchTime();

    boolean realmGet$complete();

    byte[] realmGet$payload();
}
