/*
 * Runs a three-part selection inside one fragment: outdoor unit type, carrier beam, then pointing
 * carrier. The fragment's sub-mode advances on device state syncs. Confirm buttons arrive as
 * navigation URIs. The ODU confirm restarts the modem installation, or diverts to a software
 * upgrade, and then sets the ODU type. The beam confirm sets the beam, setting the ODU type first
 * when needed. The pointing carrier confirm starts pointing and steps forward. Successful ODU and
 * beam calls end in a device state sync, and the handler in onResume uses that sync to advance the
 * fragment. Failures in restart and beam setting dismiss progress, show a dialog and re-enable the
 * confirm button.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import app.certification.service.ModemClient;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.IntKey;
import app.core.StringKey;
import app.modem.installation.ModemInstallationKt;
import app.ui.transition.InstallationStep;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.OduTypeAndBeamSelectionFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.TimeUnit;

public class OduTypeAndBeamSelectionActivity extends DrawerBaseActivity {

    /**
     * Built lazily by the provider, or taken from the fragment manager after recreation. Every
     * action below reads the user's selections from it.
     */
    private OduTypeAndBeamSelectionFragment selectionFragment;

    /**
     * Memoizes the fragment. The first call builds it from the data source's ODU types, existing
     * carrier beams and enabled pointing carriers; later calls return the same instance, including
     * one restored in onCreate.
     */
    private final Function0<OduTypeAndBeamSelectionFragment> selectionFragmentProvider = () -> {
        if (selectionFragment == null) {
            DataSource dataSource = App.instance.getDataSource();
            selectionFragment = OduTypeAndBeamSelectionFragment.newInstance(
                    dataSource.getOduTypes(),
                    dataSource.getExistingCarrierBeams(),
                    dataSource.getEnabledPointingCarriers()
            );
        }
        return selectionFragment;
    };

    /**
     * Has two modes. With forceStart false and a cached MAC, it checks whether the connected modem
     * is the same one and is in software download. If so it jumps to the upgrade step; otherwise
     * it calls itself with forceStart true. The restart mode restarts the installation, records
     * the start time and MAC, and then waits for the ODU state. The raw Single and Consumer types
     * let the branches carry Boolean and InstallationState results.
     */
    private void restartInstallation(boolean forceStart) {
        final String cachedMacAddress = AppPreferences.getString(
                StringKey.CACHED_MODEM_MAC_ADDR,
                null
        );
        final ModemClient modem = App.instance.getModemClient();
        final DataSource dataSource = App.instance.getDataSource();

        Single actionTask;
        Consumer onSuccess;
        Consumer<Throwable> onError;

        if (!forceStart && cachedMacAddress != null) {
            wizardEvents.getProgressMessages()
                    .onNext(getString(R.string.progress_dialog_get_network_data));

            actionTask = modem
                    .getAirMacAddress()
                    .flatMap(airMac -> {
                        // A different MAC gives false, which leads to a forced restart. For
                        // example, if the cached value and the modem's value match and the state
                        // is SwDownload, the result is true and the wizard goes to the upgrade
                        // step.
                        if (airMac.equals(cachedMacAddress)) {
                            return modem
                                    .getInstallationState()
                                    .map(state -> state == InstallationState.SwDownload);
                        } else {
                            return Single.just(false);
                        }
                    });

            onSuccess = (Consumer<Boolean>) upgradeNeeded -> {
                if (upgradeNeeded) {
                    wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                    wizardEvents.getStepChanges().onNext(InstallationStep.SOFTWARE_UPGRADE_PROCESS);
                } else {
                    // Re-enters with forceStart true, which takes the restart branch, so this
                    // recursion happens at most once.
                    restartInstallation(true);
                }
            };

            onError = t -> {
                Log.e("beforeRestartErr", t.getMessage(), t);
                wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                wizardEvents.getDialogMessages().onNext(getString(R.string.choose_outdoor_unit_error));
                selectionFragment.enableConfirmButton();
            };
        } else {
            wizardEvents.getProgressMessages()
                    .onNext(getString(R.string.progress_dialog_starting_installation));

            // retry(10, ...) resubscribes the timer and state read only on
            // UnexpectedStateException. That allows up to 11 reads about a second apart. Any other
            // error, or an eleventh non-ODU state, goes to onError.
            actionTask = modem
                    .restartInstallation()
                    .flatMap(ignore -> modem.getAirMacAddress().flatMap(m ->
                            ModemInstallationKt.saveModemMac(System.currentTimeMillis(), m)
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .doOnSuccess(t -> {
                                        // The start time returned by saveModemMac is stored, and
                                        // the MAC is cached so the next ODU confirm can compare
                                        // against it.
                                        dataSource.setInstallationStartTime(t);
                                        AppPreferences.setString(
                                                StringKey.CACHED_MODEM_MAC_ADDR,
                                                m
                                        );
                                    }))
                    )
                    // Poll the installation state every second until the modem reports the ODU step
                    .flatMap(startTime -> Single
                            .timer(1, TimeUnit.SECONDS)
                            .flatMap(i -> modem.getInstallationState())
                            .map(OduTypeAndBeamSelectionActivity::requireOduState)
                            .retry(10, e -> e instanceof UnexpectedStateException)
                    );

            // Success only signals that the ODU state was reached; the selected ODU type is then
            // sent to the modem.
            onSuccess = (Consumer<InstallationState>) state -> setActiveOduType();

            onError = t -> {
                Log.e("restartInstall", t.getMessage(), t);
                wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                wizardEvents.getDialogMessages()
                        .onNext(getString(R.string.choose_outdoor_unit_error));
                selectionFragment.enableConfirmButton();
            };
        }

        // Both branches deliver on the main thread, where the consumers touch the fragment and the
        // wizard events.
        disposables.add(actionTask
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError));
    }

    /**
     * Reads the modem state first. In the Beam state only the beam is set; otherwise the ODU type
     * is set, then the beam 500 ms later. Both paths end in syncDeviceState. On error it shows the
     * beam error with the selected beam id and re-enables confirm, and onErrorComplete keeps the
     * error from reaching subscribe.
     */
    private void setActiveCarrierBeam() {
        if (this.selectionFragment == null) {
            return;
        }
        final ModemClient modem = App.instance.getModemClient();

        disposables.add(modem
                .getInstallationState()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMapMaybe(installationState -> {
                    final int beamId = selectionFragment.getSelectedBeamId();

                    if (installationState == InstallationState.Beam) {
                        wizardEvents.getProgressMessages().onNext(getString(R.string.progress_dialog_setting_beam));
                        return modem.setActiveBeam(beamId);
                    } else {
                        wizardEvents.getProgressMessages().onNext(getString(R.string.progress_dialog_setting_unit));

                        return modem
                                .setActiveOduType(selectionFragment.getSelectedOduTypeId())
                                .delay(500, TimeUnit.MILLISECONDS)
                                .doOnSuccess(i ->
                                        wizardEvents.getProgressMessages()
                                                .onNext(getString(R.string.progress_dialog_setting_beam))
                                )
                                .flatMap(r -> modem.setActiveBeam(beamId));
                    }
                })
                .flatMap(response -> modem.syncDeviceState())
                .doOnError(t -> {
                    Log.e("setActiveCarrierBeamErr", t.getMessage(), t);
                    wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);

                    final int beamId = selectionFragment.getSelectedBeamId();
                    wizardEvents.getDialogMessages().onNext(getString(R.string.choose_beam_error, beamId));
                    selectionFragment.enableConfirmButton();
                })
                .onErrorComplete()
                .subscribe());
    }

    /**
     * Called after a successful restart. Failures are only logged here: no dialog appears and the
     * confirm button is not re-enabled.
     */
    private void setActiveOduType() {
        if (this.selectionFragment == null) {
            return;
        }
        wizardEvents.getProgressMessages().onNext(getString(R.string.progress_dialog_setting_unit));

        final ModemClient modem = App.instance.getModemClient();
        disposables.add(modem
                .setActiveOduType(selectionFragment.getSelectedOduTypeId())
                .flatMap(ignore -> modem.syncDeviceState())
                .doOnError(t -> Log.e("setActiveODUTypeErr", t.getMessage(), t))
                .onErrorComplete()
                .subscribe());
    }

    /**
     * Starts pointing with the cached pointing carrier id, or -1 if none is cached. On success it
     * sets the pointing-started flag, which StormProofTestActivity clears when pointing stops, and
     * steps forward. Errors are only logged.
     */
    private void setActivePointingCarrier() {
        if (this.selectionFragment == null) {
            return;
        }
        wizardEvents.getProgressMessages()
                .onNext(getString(R.string.progress_dialog_setting_active_pointing_carrier));

        final int id = AppPreferences.getInt(IntKey.CACHED_POINTING_CARRIER_ID, -1);
        final ModemClient modem = App.instance.getModemClient();
        disposables.add(modem
                .startPointing(id)
                .subscribe(response -> {
                    AppPreferences.setBoolean(
                            BooleanKey.DID_START_POINTING_INSTALLATION,
                            true
                    );
                    wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
                }, t -> Log.e("setActivePCarrierErr", t.getMessage(), t)));
    }

    // Fails with UnexpectedStateException unless the modem reached the ODU step, so the caller can retry
    static InstallationState requireOduState(InstallationState state) {
        if (state != InstallationState.Odu) {
            throw new UnexpectedStateException(state.toString());
        }
        return state;
    }

    @Override
    public void onNavigationEvent(String uri) {
        // URIs must match exactly, and unknown ones are ignored. Only the ODU and beam confirms
        // advance the progress animation.
        if (uri.equals("OduTypeConfirmButtonUri")) {
            animateProgress(1);
            restartInstallation(false);
        } else if (uri.equals("BeamConfirmButtonUri")) {
            animateProgress(2);
            setActiveCarrierBeam();
        } else if (uri.equals("PointingCarrierConfirmButtonUri")) {
            setActivePointingCarrier();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_odu_type_and_beam_selection;
    }

    @Override
    public void onBackRequested() {
        // The fragment gets the first chance to consume back; step back fires only when the fragment
        // is absent or declines.
        if (selectionFragment == null || !selectionFragment.handleBackPressed()) {
            wizardEvents.getStepBackClicks()
                    .onNext(Unit.INSTANCE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(getString(R.string.antenna_installation_start_title));
        if (savedInstanceState != null) {
            // The restored fragment keeps its sub-mode; replacing it with itself changes nothing.
            selectionFragment = (OduTypeAndBeamSelectionFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.odu_type_and_beam_selection_fragment_container);
        }
        // On first creation the provider builds the fragment; after recreation it returns the
        // restored one.
        replaceFragment(R.id.odu_type_and_beam_selection_fragment_container,
                        selectionFragmentProvider.invoke());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both subscriptions are added again on every resume.
        disposables.addAll(
                wizardEvents.getDeviceStateSyncs()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            if (selectionFragment == null) {
                                return;
                            }
                            wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                            // The device state sync advances the sub-mode. With a single beam, carrier
                            // selection is skipped and pointing starts after the configured delay.
                            if (selectionFragment.isSelectingOduType()) {
                                selectionFragment.selectBeamMode();
                            } else {
                                if (selectionFragment.isSelectingBeam()) {
                                    // With one beam, pointing starts after load_delay_default
                                    // milliseconds using the cached carrier, and carrier selection
                                    // is skipped. In pointing-carrier mode a sync changes nothing.
                                    if (selectionFragment.getBeamCount() == 1) {
                                        new Handler()
                                                .postDelayed(
                                                        () -> setActivePointingCarrier(),
                                                        getResources()
                                                                .getInteger(R.integer.load_delay_default)
                                                );
                                    } else {
                                        selectionFragment.selectPointingCarrierMode();
                                    }
                                }
                            }
                        }),
                wizardEvents.getApiErrors()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                            // This may run before the fragment exists. There is no null check
                            // here, unlike the device state sync handler.
                            selectionFragment.showError(error);
                        })
        );
    }

    /**
     * Signals a non-ODU state read while polling. The retry predicate matches only this type, so
     * any other failure ends polling at once. Its message is the state's text.
     */
    private static class UnexpectedStateException extends RuntimeException {

        public UnexpectedStateException(String message) {
            super(message);
        }
    }
}
