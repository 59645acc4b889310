/*
 * Opens a Realm with the shared configuration. Each call returns an instance that the caller must
 * close.
 */
package com.raldevex.newtec.dialog.privevan.data.util;

import io.realm.Realm;

import kotlin.jvm.internal.Intrinsics;

public final class RealmProvider {

    public static final Realm openRealm() {
        final Realm realm = Realm.getInstance(RealmConfigProvider.getRealmConfig());
        Intrinsics.checkExpressionValueIsNotNull(realm, "Realm.getInstance(RealmC\u2026.priveVanRealmConfig)");
        return realm;
    }
}
