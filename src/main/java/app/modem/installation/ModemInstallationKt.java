package app.modem.installation;

import android.content.Context;

import app.certification.service.ModemClient;
import app.core.RetryDelayedKt;
import app.store.model.Installation;
import app.store.ops.InstallationStoreKt;
import wizard.events.WizardEvents;

import c.a.t;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

import d.q;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ModemInstallationKt {
   /**
    * Reads the modem's air MAC, then stores a new installation keyed by the current wall-clock
    * time; emits that time.
    */
   public static final t<Long> fetchModemTime() {
      App app = App.INSTANCE;
      d.w.d.i.b(app, "App.INSTANCE");
      ModemClient modemService = app.getModemService();
      d.w.d.i.b(modemService, "App.INSTANCE.modemService");
      // The MAC is saved only after it is fetched, so a failed fetch stores nothing.
      t single = modemService.getAirMacAddress().k(CurrentTimeMapper.INSTANCE);
      d.w.d.i.b(single, "App.INSTANCE.modemServic…urrentTimeMillis(), it) }");
      return single;
   }

   /**
    * Persists the installation on the io scheduler and emits the same start time it was given, so
    * callers can look the record up again by that key.
    */
   public static final t<Long> saveModemMac(final long installationStartTime, final String modemMacAddress) {
      d.w.d.i.c(modemMacAddress, "modemMacAddress");
      t single = t.o(new Callable() {
         public final long saveInstallation() {
            io.realm.t realm = RealmProvider.openRealm();
            Throwable cause = null;
            try {
               InstallationStoreKt.addInstallation(realm, new Installation(installationStartTime, modemMacAddress));
            } catch (Throwable e) {
               cause = e;
               throw e;
            } finally {
               // closes the realm, attaching the failure if there was one
               d.v.b_2.a(realm, cause);
            }

            return installationStartTime;
         }

         @Override
         public Object call() {
            return this.saveInstallation();
         }
      }).z(c.a.h0.a_2.b());
      d.w.d.i.b(single, "Single\n            .from…scribeOn(Schedulers.io())");
      return single;
   }

   /**
    * Turns a WaitOperational state into an error, retries delayed up to the given count while that
    * error persists, then asks the user whether to keep retrying.
    */
   public static final c.a.j<InstallationState> waitUntilOperational(c.a.j<InstallationState> installationStateMaybe) {
      d.w.d.i.c(installationStateMaybe, "installationStateMaybe");
      // Throwing here lets the retry operators treat WaitOperational as a failure instead of a
      // result.
      c.a.j<InstallationState> checkedMaybe = installationStateMaybe.i(WaitOperationalThrower.INSTANCE);
      d.w.d.i.b(checkedMaybe, "installationStateMaybe\n …          }\n            }");
      // After delayed retries run out, RetryOnWaitOperational shows a retry prompt; results are
      // delivered on the computation scheduler.
      c.a.j retryingMaybe = RetryDelayedKt.retryDelayed(checkedMaybe, 30L, 1L, TimeUnit.SECONDS, UnexpectedStateChecker.INSTANCE, null, 16, null).u(RetryOnWaitOperational.INSTANCE).q(c.a.h0.a_2.a());
      d.w.d.i.b(retryingMaybe, "installationStateMaybe\n …Schedulers.computation())");
      return retryingMaybe;
   }

   /**
    * Emits (persisted MAC, live MAC). Either side is "" when no value is found, so a missing modem
    * reply is not an error here.
    */
   public static final t<d.j<String, String>> inspectModemConnection() {
      t single = t.o(InstallationStartTimeLoader.INSTANCE).s(c.a.h0.a_2.b()).r(InstallationMacLookup.INSTANCE).u("").k(PersistedMacLookup.INSTANCE);
      d.w.d.i.b(single, "Single.fromCallable { Ap…          }\n            }");
      return single;
   }

   /**
    * Completes only when the live MAC is non-empty and equals the stored one; failures are logged
    * and still propagated.
    */
   public static final t<q> checkModemConnection() {
      t single = inspectModemConnection().j(MacMismatchValidator.INSTANCE).r(ConsumeMacPair.INSTANCE).h(ModemConnectionErrorLogger.INSTANCE);
      d.w.d.i.b(single, "inspectModemConnection()…ion\", err.message, err) }");
      return single;
   }

   /**
    * The dialog cannot be cancelled, so the user must press OK, which moves the wizard to the
    * software upgrade step.
    */
   public static final void showSwDownloadDialog(final Context activity) {
      d.w.d.i.c(activity, "activity");
      androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(activity);
      builder.h(R.string.modem_swdownload_short);
      builder.d(false);
      builder.l(R.string.ok, DismissAndOpenUpgrade.INSTANCE);
      WizardEvents.INSTANCE.getDialogBuilders().e(builder);
   }
}
