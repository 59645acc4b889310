/*
 * Drives the modem and Wi-Fi router step. It shows a message fragment and requests a device state
 * refresh on each resume and on fragment results. It then reacts to every device state sync. A
 * sync that carries a network name moves forward, provided a device location is known and the
 * polarization check passes. Without a network name, or after an API error, the fragment shows an
 * error instead. The subscriptions are added to disposables on every resume.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.modem.installation.PopupDialogsKt;
import privevan.ui.PolarizationHelper;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.WifiRouterMessageFragment;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

import wizard.events.WizardEvents;

public class ModemDataActivity extends DrawerBaseActivity {

    private WifiRouterMessageFragment modemFragment;

    /**
     * Returns true both when the data source is not ready yet, in which case no polarization check
     * runs, and when it is ready with valid polarization. Only a ready source with invalid
     * polarization shows the incompatible polarization dialog and blocks the step.
     */
    private boolean isModemReady() {
        final DataSource dataSource = App.instance.getDataSource();
        if (PolarizationHelper.isReady(dataSource)) {
            if (PolarizationHelper.isPolarizationValid(dataSource)) {
                return true;
            } else {
                PopupDialogsKt.showIncompatiblePolarizationDialog(this);
                return false;
            }
        }
        return true;
    }

    private void checkModemAndProceed() {
        // Location is checked first. A missing location shows its dialog and blocks the step even
        // if polarization would pass.
        if (!App.instance.getDataSource().hasDeviceLocation()) {
            PopupDialogsKt.showGpsMissingDialog(this);
        } else if (isModemReady()) {
            wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
        }
    }

    private void showModemFragment(Fragment modemFragment) {
        replaceFragment(R.id.modem_fragment_container, modemFragment);
        // Clears fullscreen and forces non-fullscreen, so the status bar stays visible while this
        // step is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modem_data;
    }

    @Override
    public void onBackRequested() {
        wizardEvents.getStepBackClicks().onNext(Unit.INSTANCE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(getString(R.string.wifi_router_title));

        modemFragment = WifiRouterMessageFragment.newInstance();
        showModemFragment(modemFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // throttleFirst passes at most one fragment result per 500 ms window. For example, results
        // at 0, 200 and 600 ms trigger refreshes at 0 and 600.
        disposables.addAll(
                WifiRouterMessageFragment.resultEvents
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(ignore -> WizardEvents.INSTANCE.getDeviceStateRefreshes().onNext(Unit.INSTANCE)),

                wizardEvents.getDeviceStateSyncs()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            if (App.instance.getDataSource().hasNetworkName()) {
                                checkModemAndProceed();
                            } else {
                                modemFragment.showError(getResources().getString(R.string.rest_invalid_response_error_message));
                            }
                        }),

                wizardEvents.getApiErrors()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            Log.e("apiError", error.getMessage());
                            modemFragment.showError(getString(R.string.rest_modem_error));
                        })
        );

        // The initial refresh is posted to the main looper, so it runs after onResume returns
        // rather than inline.
        new Handler(Looper.getMainLooper()).post(() -> WizardEvents.INSTANCE.getDeviceStateRefreshes().onNext(Unit.INSTANCE));
    }
}
