// Stands in for io.realm.RealmResults: Realm's storage engine is native Android code that can't load
// on the JVM/Robolectric. Written from the app's callers: a live list that reruns its query on access.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    /** Nulls come first in ascending order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> current() {
        List<E> found = query.find();
        if (sortField != null) {
            found.sort((first, second) -> {
                Comparable a = (Comparable) RealmQuery.fieldValue(first, sortField);
                Comparable b = (Comparable) RealmQuery.fieldValue(second, sortField);
                int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                return sortOrder == Sort.DESCENDING ? -order : order;
            });
        }
        return found;
    }
}
