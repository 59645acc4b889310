package app.modem.installation;

import android.content.Context;

import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import wizard.events.WizardEvents;

import c.a.t;
import c.a.u;
import c.a.w;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

public final class PopupDialogsKt {
   /**
    * The context is captured when promptRetry is called, not when it is subscribed. The prompt is
    * not cancellable, so exactly one of Retry/Cancel resolves the Single.
    */
   public static final t<Boolean> promptRetry(final String message) {
      d.w.d.i.c(message, "message");
      final Context context = App.INSTANCE.requireCurrentActivityContext();
      d.w.d.i.b(context, "App.INSTANCE.requireCurrentActivityContext()");
      t single = t.e(new w() {
         @Override
         public final void a(u emitter) {
            d.w.d.i.c(emitter, "emitter");
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context);
            builder.i(message);
            builder.d(false);
            builder.n(R.string.retry, new RetryDialogListener(emitter));
            builder.j(R.string.cancel, new CancelDialogListener(emitter));
            WizardEvents.INSTANCE.getDialogBuilders().e(builder);
         }
      }).z(c.a.z.b.a_2.a());
      d.w.d.i.b(single, "Single\n            .crea…dSchedulers.mainThread())");
      return single;
   }

   public static final void showIncompatiblePolarizationDialog(androidx.fragment.app.d_2 activity) {
      d.w.d.i.c(activity, "activity");
      // Shown via the fragment manager, under the fixed "dialog" tag.
      BasePopUpDialog.newSingleMessageInstance("The provided linear polarization data is not compatible.\nPlease modify input so the wizard can be started.", PopUpTag.START_INCOMPATIBLE_POLARIZATION_PARAMS_POPUP_TAG).H1(activity.q(), "dialog");
   }

   public static final void showGpsMissingDialog(androidx.fragment.app.d_2 activity) {
      d.w.d.i.c(activity, "activity");
      String message = activity.getResources().getString(R.string.start_gps_location_missing_popup_message);
      d.w.d.i.b(message, "activity.resources.getSt…on_missing_popup_message)");
      BasePopUpDialog.newSingleMessageInstance(message, PopUpTag.START_GPS_LOCATION_MISSING_POPUP_TAG).H1(activity.q(), "dialog");
   }
}
