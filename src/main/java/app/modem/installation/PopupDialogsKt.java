/*
 * Builds the wizard's pop-up dialogs. promptRetry wraps a two-button alert in a Single that emits
 * the user's choice, and it passes the builder to the wizard's dialog-builder stream for display.
 * The two show methods place a single-message BasePopUpDialog on an activity's fragment manager.
 */
package app.modem.installation;

import android.content.Context;

import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import wizard.events.WizardEvents;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

public final class PopupDialogsKt {
   public static final Single<Boolean> promptRetry(final String message) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(message, "message");
      // The context is taken when promptRetry is called, not when the Single is subscribed, so
      // every subscription reuses it.
      final Context context = App.instance.requireContext();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(context, "App.INSTANCE.requireCurrentActivityContext()");
      Single single = Single.create(new SingleOnSubscribe() {
         @Override
         public final void subscribe(SingleEmitter emitter) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(emitter, "emitter");
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message);
            // Not cancelable, so the dialog closes only through a button, and each button
            // completes the Single: Retry with true, Cancel with false.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.retry, new RetryDialogListener(emitter));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener(emitter));
            WizardEvents.INSTANCE.getDialogBuilders().onNext(builder);
         }
      }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single\n            .crea…dSchedulers.mainThread())");
      return single;
   }

   public static final void showIncompatiblePolarizationDialog(androidx.fragment.app.FragmentActivity activity) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
      // The message is fixed English text, not a string resource.
      BasePopUpDialog.newSingleMessageInstance("The provided linear polarization data is not compatible.\nPlease modify input so the wizard can be started.", PopUpTag.START_INCOMPATIBLE_POLARIZATION_PARAMS_POPUP_TAG).show(activity.getSupportFragmentManager(), "dialog");
   }

   public static final void showGpsMissingDialog(androidx.fragment.app.FragmentActivity activity) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
      String message = activity.getResources().getString(R.string.start_gps_location_missing_popup_message);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "activity.resources.getSt…on_missing_popup_message)");
      BasePopUpDialog.newSingleMessageInstance(message, PopUpTag.START_GPS_LOCATION_MISSING_POPUP_TAG).show(activity.getSupportFragmentManager(), "dialog");
   }
}
