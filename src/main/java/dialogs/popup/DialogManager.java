/*
 * Keeps at most one of each of three dialogs for an activity (a general alert, a progress dialog
 * and a wrongAp alert) and decides which may replace which. Showing an alert closes the other two.
 * Progress is skipped while the wrongAp dialog is visible, and it closes any alert. The wrongAp
 * dialog appears only when neither it nor the alert is visible, and it closes progress. Each
 * dismiss method closes its dialog if present and clears the reference.
 */
package dialogs.popup;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.raldevex.newtec.dialog.privevan.R;

import kotlin.jvm.internal.Intrinsics;

public final class DialogManager {
   private final Activity activity;
   private AlertDialog alertDialog;
   private ProgressDialog progressDialog;
   private AlertDialog wrongApDialog;

   public DialogManager(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      this.activity = activity;
   }

   /**
    * Also works when no alert exists; the field is cleared either way.
    */
   public final void dismissAlert() {
      AlertDialog dialog = this.alertDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.alertDialog = null;
   }

   public final void dismissProgress() {
      ProgressDialog dialog = this.progressDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.progressDialog = null;
   }

   public final void dismissWrongAp() {
      AlertDialog dialog = this.wrongApDialog;
      if (dialog != null) {
         dialog.dismiss();
      }

      this.wrongApDialog = null;
   }

   public final void showAlert(AlertDialog.Builder alertBuilder) {
      Intrinsics.checkParameterIsNotNull(alertBuilder, "alertBuilder");
      // For a finishing activity nothing is shown and the current dialogs are left as they are.
      if (!this.activity.isFinishing()) {
         this.dismissProgress();
         this.dismissAlert();
         this.dismissWrongAp();
         AlertDialog dialog = alertBuilder.create();
         dialog.show();
         this.alertDialog = dialog;
      }

   }

   public final void showMessage(String message) {
      Intrinsics.checkParameterIsNotNull(message, "message");
      AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.activity);
      alertBuilder.setCancelable(true);
      alertBuilder.setMessage(message);
      alertBuilder.setPositiveButton(this.activity.getString(R.string.ok), DismissClickListener.INSTANCE);
      Intrinsics.checkExpressionValueIsNotNull(alertBuilder, "alertBuilder");
      this.showAlert(alertBuilder);
   }

   /**
    * A visible progress dialog gets the new text instead of a second dialog; a stored but hidden
    * one is replaced.
    */
   public final void showProgress(String message) {
      if (!this.activity.isFinishing()) {
         AlertDialog wrongAp = this.wrongApDialog;
         // A visible wrongAp dialog takes priority, and the progress request is dropped.
         if (wrongAp == null || !wrongAp.isShowing()) {
            this.dismissAlert();
            ProgressDialog current = this.progressDialog;
            if (current == null || !current.isShowing()) {
               ProgressDialog dialog = new ProgressDialog(this.activity);
               dialog.setTitle(null);
               dialog.setMessage(message);
               dialog.setCancelable(false);
               dialog.setCanceledOnTouchOutside(false);
               dialog.show();
               this.progressDialog = dialog;
            } else {
               current.setMessage(message);
            }
         }
      }

   }

   /**
    * An alert or wrongAp dialog that is already visible wins, and the builder goes unused.
    */
   public final void showWrongAp(AlertDialog.Builder wrongAPDialogBuilder) {
      Intrinsics.checkParameterIsNotNull(wrongAPDialogBuilder, "wrongAPDialogBuilder");
      AlertDialog dialog = this.alertDialog;
      if (dialog == null || !dialog.isShowing()) {
         dialog = this.wrongApDialog;
         if (dialog == null || !dialog.isShowing()) {
            this.dismissProgress();
            dialog = wrongAPDialogBuilder.create();
            dialog.show();
            this.wrongApDialog = dialog;
         }
      }

   }
}
