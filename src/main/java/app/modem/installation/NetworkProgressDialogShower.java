/*
 * Posts the localized progress_dialog_get_network_data text to the WizardEvents progress stream as
 * a subscription side effect; the Disposable is ignored.
 */
package app.modem.installation;

import wizard.events.WizardEvents;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

/**
 * Shows the same progress message when the installation state request is subscribed.
 */
final class NetworkProgressDialogShower implements io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    public static final NetworkProgressDialogShower INSTANCE;

    @Override
    public final void accept(io.reactivex.disposables.Disposable it) {
        // Runs on the subscribing thread and posts again on each resubscription, including every
        // retry.
        WizardEvents.INSTANCE.getProgressMessages().onNext(App.instance.getString(R.string.progress_dialog_get_network_data));
    }

    static {
        INSTANCE = new NetworkProgressDialogShower();
    }
}
