// Stands in for io.realm.RealmList: Realm's storage engine is native Android code that can't load on
// the JVM/Robolectric. Written from the app's callers: a plain list of the linked objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    /** Deletes every object of the list from its Realm and empties the list. */
    public void deleteAllFromRealm() {
        for (E element : this) {
            ((RealmObject) element).deleteFromRealm();
        }
        clear();
    }
}
