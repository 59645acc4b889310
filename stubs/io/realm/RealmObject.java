// Stands in for io.realm.RealmObject: Realm's storage engine is native Android code that can't load on
// the JVM/Robolectric. Written from the app's callers: an object is managed once a Realm stored it.
package io.realm;

public abstract class RealmObject {

    /** Set when the object is stored (copyToRealm / insert). */
    Realm realm;

    public Realm getRealm() {
        return realm;
    }

    /** True while the object is stored, false once deleted (or never stored). */
    public boolean isValid() {
        return realm != null && realm.contains(this);
    }

    public void deleteFromRealm() {
        realm.remove(this);
    }
}
