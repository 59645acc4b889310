/*
 * Kotlin-style zero-argument function that builds the Realm configuration. It sets the file name,
 * schema version 3 and a module covering every model class.
 */
package com.raldevex.newtec.dialog.privevan.data.util;

import io.realm.RealmConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RealmConfigFactory extends Lambda<RealmConfiguration> implements Function0<RealmConfiguration> {

    public static final RealmConfigFactory INSTANCE = new RealmConfigFactory();

    RealmConfigFactory() {
        super(0);
    }

    @Override
    public final RealmConfiguration invoke() {
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("priveVan.realm");
        builder.schemaVersion(3L);
        builder.modules(new RealmConfigProvider.PriveVanRealmModule());
        // When a stored schema would need migration, Realm deletes the file and recreates it
        // instead of throwing, so the stored data is lost.
        builder.deleteRealmIfMigrationNeeded();
        return builder.build();
    }
}
