/*
 * Looks up the modem MAC address stored with the installation that has the given start time,
 * reading it from a Realm opened only for this call.
 */
package app.modem.installation;

import app.store.model.Installation;
import app.store.ops.InstallationStoreKt;

import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;

final class InstallationMacLookup implements io.reactivex.functions.Function {
   public static final InstallationMacLookup INSTANCE = new InstallationMacLookup();

   @Override
   public Object apply(Object o) {
      return findMacByTime((Long) o);
   }

   public final String findMacByTime(final Long installationStartTime) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(installationStartTime, "installationStartTime");
      io.realm.Realm realm = RealmProvider.openRealm();
      Throwable cause = null;

      try {
         Installation installation = InstallationStoreKt.getInstallation(realm, installationStartTime);
         // A missing record ends the call with a null-pointer exception; inspectModemConnection
         // turns that error, like any other here, into an empty stored MAC.
         if (installation == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
         }

         return installation.getMacAddress();
      } catch (Throwable e) {
         cause = e;
         throw e;
      } finally {
         // Closes the Realm on success and on failure, adding any close error to the original
         // cause instead of replacing it.
         kotlin.io.CloseableKt.closeFinally(realm, cause);
      }
   }
}
