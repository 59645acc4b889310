package app.modem.installation;

import android.content.DialogInterface;

import c.a.u;

final class CancelDialogListener implements DialogInterface.OnClickListener {
   final u emitter;

   CancelDialogListener(u emitter) {
      this.emitter = emitter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.emitter.d(Boolean.FALSE);
   }
}
