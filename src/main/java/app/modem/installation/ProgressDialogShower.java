package app.modem.installation;

import wizard.events.WizardEvents;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

/**
 * Shows the network-data toast when the modem check is subscribed.
 */
final class ProgressDialogShower<T> implements c.a.c0.f_2<c.a.a0.b_2> {
    public static final ProgressDialogShower INSTANCE;

    @Override
    public final void d(c.a.a0.b_2 it) {
        WizardEvents.INSTANCE.getToastMessages().accept(App.INSTANCE.getString(R.string.progress_dialog_get_network_data));
    }

    static {
        ProgressDialogShower instance = new ProgressDialogShower();
        INSTANCE = instance;
    }
}
