/*
 * Click handler for the retry prompt's negative button: it closes the dialog and completes the
 * waiting Single with false.
 */
package app.modem.installation;

import android.content.DialogInterface;

import io.reactivex.SingleEmitter;

final class CancelDialogListener implements DialogInterface.OnClickListener {
   final SingleEmitter emitter;

   CancelDialogListener(SingleEmitter emitter) {
      this.emitter = emitter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.emitter.onSuccess(Boolean.FALSE);
   }
}
