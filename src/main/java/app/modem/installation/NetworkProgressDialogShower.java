package app.modem.installation;

import wizard.events.WizardEvents;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

/**
 * Shows the same toast when the installation state request is subscribed.
 */
final class NetworkProgressDialogShower<T> implements c.a.c0.f_2<c.a.a0.b_2> {
    public static final NetworkProgressDialogShower INSTANCE;

    @Override
    public final void d(c.a.a0.b_2 it) {
        WizardEvents.INSTANCE.getToastMessages().accept(App.INSTANCE.getString(R.string.progress_dialog_get_network_data));
    }

    static {
        NetworkProgressDialogShower instance = new NetworkProgressDialogShower();
        INSTANCE = instance;
    }
}
