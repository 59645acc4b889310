/*
 * Hosts the storm proof test fragment, built from the intent extras. The Next button shows a
 * finishing message and asks the modem to stop pointing. The onResume subscription handles the
 * pointing-stop event: it clears the pointing-started flag, resets the elevation offset, dismisses
 * progress and then jumps to the software upgrade step. Back is passed to the fragment, and
 * onPostSetup stores the fragment's state in the bundle.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import app.core.AppPreferences;
import app.core.BooleanKey;
import app.ui.transition.InstallationStep;

import io.reactivex.functions.Consumer;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.axis.StormProofTestFragment;

import kotlin.Unit;

public final class StormProofTestActivity extends DrawerBaseActivity {

    /**
     * Set in every onCreate and read by back handling and onPostSetup, which both skip their work
     * while it is null.
     */
    private StormProofTestFragment stormProofFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_storm_proof_test;
    }

    @Override
    public void onBackRequested() {
        // Back never emits a step-back event here; it only returns the fragment to its search
        // state.
        StormProofTestFragment fragment = this.stormProofFragment;
        if (fragment != null) {
            fragment.returnToSearch();
        }
    }

    @Override
    public void onNavigationEvent(String uri) {
        switch (uri) {
            case "StormProofTestNextButtonUri":
                // No step change is emitted here. It comes from the pointing-stop event handled in
                // onResume.
                wizardEvents
                    .getProgressMessages()
                    .onNext(getString(R.string.progress_dialog_pointing_finishing));
                // The stop pointing result is ignored, and errors are dropped by onErrorComplete().
                App.instance.getModemClient().stopPointing().toMaybe().onErrorComplete().subscribe();
                break;
            // The back button URI, like any unmatched URI, leaves the wizard unchanged.
            case "StormProofTestBackButtonUri":
                break;
        }
    }

    @Override
    protected void onPostSetup(Bundle bundle) {
        super.onPostSetup(bundle);
        StormProofTestFragment fragment = 
                this.stormProofFragment;
        if (fragment != null) {
            StormProofTestFragment.SetupState setupState = fragment.getSetupState();
            // Stores the setup state and signal level as raw values, and the signal level's enum
            // position under "ButtonState".
            bundle.putInt("InitialSetupState", setupState.getRawValue());
            StormProofTestFragment.SignalLevel signalLevel = fragment.getSignalLevel();
            bundle.putInt("SignalLevelState", signalLevel.getRawValue());
            bundle.putInt("ButtonState", fragment.getSignalLevel().ordinal());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleView.setText(getString(R.string.antenna_installation_start_title));
        this.stormProofFragment = 
                StormProofTestFragment.newInstance(getIntent().getExtras());
        replaceFragment(R.id.storm_proof_test_fragment_container, this.stormProofFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleanup runs in doOnNext and the step change runs in subscribe, so the flag and the
        // elevation offset are reset before the jump to the software upgrade step.
        disposables.addAll(
                wizardEvents
                    .getPointingStops()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Unit>() {
                        @Override
                        public final void accept(Unit unit) {
                            AppPreferences.setBoolean(
                                    BooleanKey.DID_START_POINTING_INSTALLATION,
                                    false
                            );
                            App.instance.getDataSource().resetElevationOffset();
                            wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Unit>() {
                        @Override
                        public final void accept(Unit unit) {
                            wizardEvents.getStepChanges().onNext(InstallationStep.SOFTWARE_UPGRADE_PROCESS);
                        }
                    }));
    }
}
