// Stands in for io.realm.RealmConfiguration: Realm's storage engine is native Android code that can't
// load on the JVM/Robolectric. Written from the app's callers; only the name picks the in-memory store.
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** The in-memory store has no schema to version. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** Any stored class may be used, so the modules only need to be accepted. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        /** Nothing is kept across runs, so there is never anything to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
