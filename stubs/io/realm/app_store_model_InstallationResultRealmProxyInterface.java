// Stands in for the interface Realm's annotation processor generates for
// app.store.model.InstallationResult (Realm's storage engine is native Android code that can't load on
// the JVM/Robolectric). Written from the model: the getters it implements.
package io.realm;

public interface app_store_model_InstallationResultRealmProxyInterface {
    Double realmGet$latency();

    long realmGet$id();

    Long realmGet$timestamp();

    String realmGet$host();

    String realmGet$region();

    Double realmGet$jitter();

    Double realmGet$pingMax();

    Double realmGet$packetLoss();

    Integer realmGet$attempts();

    Integer realmGet$status();

    Double realmGet$pingMin();

    Double realmGet$downloadSpeed();

    Double realmGet$pingMedian();

    Double realmGet$uploadSpeed();

    String realmGet$notes();

    String realmGet$name();
}
