// Stands in for io.realm.Sort: Realm's storage engine is native Android code that can't load on the
// JVM/Robolectric. Written from the app's callers.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
