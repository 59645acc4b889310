// Stands in for io.realm.internal.RealmObjectProxy: Realm's storage engine is native Android code that
// can't load on the JVM/Robolectric. Written from the app's callers. Only Realm's generated proxy
// classes implement it, and the in-memory store makes none, so the models' checks never match.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
