// Stands in for io.realm.Realm: Realm's storage engine is native Android code that can't load on the
// JVM/Robolectric. Written from the app's callers: one in-memory store per configuration name.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    /** One store per configuration name; every getInstance with that name returns it. */
    private static final Map<String, Realm> instances = new HashMap<>();

    private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** The thread whose write transaction is running; writes from other threads wait for it. */
    private Thread transactionThread;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Nothing to set up: the store lives in memory. */
    public static void init(Context context) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm == null) {
            realm = new Realm();
            instances.put(configuration.getRealmFileName(), realm);
        }
        return realm;
    }

    public boolean isInTransaction() {
        return transactionThread == Thread.currentThread();
    }

    /** Runs the transaction; if it throws, the stored objects are put back as they were before. */
    public synchronized void executeTransaction(Transaction transaction) {
        // Only which objects are stored is put back on failure; field changes made inside stay,
        // unlike Realm.
        Map<Class<?>, List<RealmObject>> before = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            before.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
        transactionThread = Thread.currentThread();
        try {
            transaction.execute(this);
        } catch (Throwable error) {
            tables = before;
            throw error;
        } finally {
            transactionThread = null;
        }
    }

    /** Stores the object itself (no separate copy is needed in memory) and returns it, now managed. */
    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        // No write transaction is needed here; Realm throws IllegalStateException outside one.
        object.realm = this;
        table(object.getClass()).add(object);
        return object;
    }

    public void insert(RealmObject object) {
        copyToRealm(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** The store stays for the next getInstance, as a file on disk would. */
    @Override
    public void close() {
    }

    synchronized void remove(RealmObject object) {
        table(object.getClass()).remove(object);
    }

    synchronized boolean contains(RealmObject object) {
        return table(object.getClass()).contains(object);
    }

    synchronized List<RealmObject> objects(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }
}
