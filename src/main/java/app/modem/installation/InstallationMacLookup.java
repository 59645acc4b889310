package app.modem.installation;

import app.store.model.Installation;
import app.store.ops.InstallationStoreKt;

import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;

final class InstallationMacLookup<T, R> implements c.a.c0.g_2 {
   public static final InstallationMacLookup INSTANCE = new InstallationMacLookup();

   @Override
   public Object a(Object o) {
      return findMacByTime((Long) o);
   }

   /**
    * Looks up the MAC stored under the start time; a missing record throws.
    */
   public final String findMacByTime(final Long installationStartTime) {
      d.w.d.i.c(installationStartTime, "installationStartTime");
      io.realm.t realm = RealmProvider.openRealm();
      Throwable cause = null;

      try {
         Installation installation = InstallationStoreKt.getInstallation(realm, installationStartTime);
         if (installation == null) {
            d.w.d.i.f();
            throw null;
         }

         return installation.getMacAddress();
      } catch (Throwable e) {
         cause = e;
         throw e;
      } finally {
         // Closes the realm on both the success path and the failure path.
         d.v.b_2.a(realm, cause);
      }
   }
}
