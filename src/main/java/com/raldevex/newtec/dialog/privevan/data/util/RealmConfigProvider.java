/*
 * Gives out one shared Realm configuration, built lazily by RealmConfigFactory on the first
 * getRealmConfig call.
 */
package com.raldevex.newtec.dialog.privevan.data.util;

import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Realm configuration provider.
 */
public final class RealmConfigProvider {

    private RealmConfigProvider() {
    }

    /**
     * The default lazy mode builds the configuration once, with synchronised first access.
     */
    private static final Lazy<RealmConfiguration> realmConfig = LazyKt.lazy(RealmConfigFactory.INSTANCE);

    public static RealmConfiguration getRealmConfig() {
        return realmConfig.getValue();
    }

    public static final RealmConfigProvider INSTANCE = new RealmConfigProvider();
    /**
     * allClasses makes this module include every Realm model class.
     */
    @RealmModule(allClasses = true)
    public static final class PriveVanRealmModule {

    }
}
