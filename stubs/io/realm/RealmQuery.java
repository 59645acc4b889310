// Stands in for io.realm.RealmQuery: Realm's storage engine is native Android code that can't load on
// the JVM/Robolectric. Written from the app's callers: conditions compare the model's fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        // Repeating a field replaces its earlier value; Realm ANDs both conditions.
        conditions.put(fieldName, value);
        return this;
    }

    /** Live results: they are read again from the store on each access. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored objects that meet every condition, in the order they were stored. */
    List<E> find() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.objects(clazz)) {
            boolean matches = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                // An unknown field throws only when the query runs; Realm throws at equalTo.
                matches &= Objects.equals(fieldValue(object, condition.getKey()), condition.getValue());
            }
            if (matches) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getName());
    }
}
