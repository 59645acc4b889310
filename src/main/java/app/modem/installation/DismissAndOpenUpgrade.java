/*
 * Shared click handler for the software-download dialog's OK button: it closes the dialog, then
 * pushes the software-upgrade step onto the wizard's step-change stream.
 */
package app.modem.installation;

import android.content.DialogInterface;

import app.ui.transition.InstallationStep;
import wizard.events.WizardEvents;

final class DismissAndOpenUpgrade implements DialogInterface.OnClickListener {
   public static final DismissAndOpenUpgrade INSTANCE = new DismissAndOpenUpgrade();

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      dialog.dismiss();
      WizardEvents.INSTANCE.getStepChanges().onNext(InstallationStep.SOFTWARE_UPGRADE_PROCESS);
   }
}
