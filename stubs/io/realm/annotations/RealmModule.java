// Stands in for io.realm.annotations.RealmModule: Realm's storage engine is native Android code that
// can't load on the JVM/Robolectric. Written from the app's callers.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean allClasses() default false;
}
