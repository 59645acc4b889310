package com.raldevex.newtec.dialog.privevan.data.util;

import io.realm.RealmConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the single Realm configuration. It is only invoked through the lazy holder in
 * RealmConfigProvider.
 */
final class RealmConfigFactory extends Lambda implements Function0<RealmConfiguration> {

    public static final RealmConfigFactory INSTANCE = new RealmConfigFactory();

    RealmConfigFactory() {
        super(0);
    }

    @Override
    public final RealmConfiguration invoke() {
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.g("priveVan.realm");
        // Schema version 3. Raise this number whenever the Realm model classes change.
        builder.h(3L);
        builder.f(new RealmConfigProvider.PriveVanRealmModule());
        builder.d();
        return builder.build();
    }
}
