/*
 * Runs the modem-installation steps as RxJava chains. fetchModemTime and saveModemMac record a new
 * installation: the modem's air MAC is stored in Realm under the current time, and that time is
 * emitted. inspectModemConnection and checkModemConnection compare the stored MAC with the modem's
 * present one and fail when there is no connection or the modem is a different one.
 * waitUntilOperational retries a state query while the state is WaitOperational, asking the user
 * before each retry.
 */
package app.modem.installation;

import android.content.Context;

import app.certification.service.ModemClient;
import app.core.RetryDelayedKt;
import app.store.model.Installation;
import app.store.ops.InstallationStoreKt;
import wizard.events.WizardEvents;

import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;

import kotlin.Unit;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ModemInstallationKt {
   /**
    * Fetches the modem's air MAC, saves it as a new installation and emits that installation's
    * start time in milliseconds.
    */
   public static final Single<Long> fetchModemTime() {
      App app = App.instance;
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
      ModemClient modemService = app.getModemClient();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(modemService, "App.INSTANCE.modemService");
      Single single = modemService.getAirMacAddress().flatMap(CurrentTimeMapper.INSTANCE);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "App.INSTANCE.modemServic…urrentTimeMillis(), it) }");
      return single;
   }

   public static final Single<Long> saveModemMac(final long installationStartTime, final String modemMacAddress) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(modemMacAddress, "modemMacAddress");
      // Runs on the io scheduler; the Realm is opened and closed inside the callable, so it is
      // used on a single thread.
      Single single = Single.fromCallable(new Callable() {
         public final long saveInstallation() {
            io.realm.Realm realm = RealmProvider.openRealm();
            Throwable cause = null;
            try {
               InstallationStoreKt.addInstallation(realm, new Installation(installationStartTime, modemMacAddress));
            } catch (Throwable e) {
               cause = e;
               throw e;
            } finally {
               // closes the realm, attaching the failure if there was one
               kotlin.io.CloseableKt.closeFinally(realm, cause);
            }

            // InstallationMacLookup later uses this start time to find the record again.
            return installationStartTime;
         }

         @Override
         public Object call() {
            return this.saveInstallation();
         }
      }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single\n            .from…scribeOn(Schedulers.io())");
      return single;
   }

   public static final io.reactivex.Maybe<InstallationState> waitUntilOperational(io.reactivex.Maybe<InstallationState> installationStateMaybe) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(installationStateMaybe, "installationStateMaybe");
      io.reactivex.Maybe<InstallationState> checkedMaybe = installationStateMaybe.doOnSuccess(WaitOperationalThrower.INSTANCE);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(checkedMaybe, "installationStateMaybe\n …          }\n            }");
      // retryDelayed, given 30, 1, seconds and UnexpectedStateChecker, handles failures first; any
      // error it passes on reaches retryWhen, where a WaitOperational state prompts the user and
      // any other error ends the Maybe.
      io.reactivex.Maybe retryingMaybe = RetryDelayedKt.retryDelayed$default(checkedMaybe, 30L, 1L, TimeUnit.SECONDS, UnexpectedStateChecker.INSTANCE, null, 16, null).retryWhen(RetryOnWaitOperational.INSTANCE).observeOn(io.reactivex.schedulers.Schedulers.computation());
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(retryingMaybe, "installationStateMaybe\n …Schedulers.computation())");
      return retryingMaybe;
   }

   public static final Single<kotlin.Pair<String, String>> inspectModemConnection() {
      // A failure to load the start time or the stored MAC becomes an empty stored MAC, so the
      // modem is still queried and the validator reports a mismatch unless the modem also returns
      // nothing.
      Single single = Single.fromCallable(InstallationStartTimeLoader.INSTANCE).observeOn(io.reactivex.schedulers.Schedulers.io()).map(InstallationMacLookup.INSTANCE).onErrorReturnItem("").flatMap(PersistedMacLookup.INSTANCE);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable { Ap…          }\n            }");
      return single;
   }

   public static final Single<Unit> checkModemConnection() {
      // doOnError only logs; the error still reaches the subscriber.
      Single single = inspectModemConnection().doOnSuccess(MacMismatchValidator.INSTANCE).map(ConsumeMacPair.INSTANCE).doOnError(ModemConnectionErrorLogger.INSTANCE);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "inspectModemConnection()…ion\", err.message, err) }");
      return single;
   }

   public static final void showSwDownloadDialog(final Context activity) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
      builder.setMessage(R.string.modem_swdownload_short);
      // Not cancelable: the dialog closes only through OK, which moves the wizard to the upgrade
      // step.
      builder.setCancelable(false);
      builder.setNeutralButton(R.string.ok, DismissAndOpenUpgrade.INSTANCE);
      // The builder is published to the wizard's dialog-builder stream instead of being shown
      // here.
      WizardEvents.INSTANCE.getDialogBuilders().onNext(builder);
   }
}
