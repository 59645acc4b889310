/*
 * Shows the orbital position fragment and maps its buttons to wizard events: confirm steps
 * forward, each skip button jumps to a fixed later step, and back steps back.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import app.ui.transition.InstallationStep;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.orbitalposition.OrbitalPositionFragment;

import kotlin.Unit;

public class OrbitalPositionActivity extends DrawerBaseActivity {

    @Override
    public void onNavigationEvent(String uri) {
        // URIs must match exactly; any other URI does nothing.
        if (uri.equals("OrbitalPositionConfirmButtonUri")) {
            wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
        } else if (uri.equals("OrbitalPositionSkipButtonUri")) {
            // The two skip buttons jump straight to later steps instead of the usual step-forward event.
            wizardEvents.getStepChanges().onNext(InstallationStep.ANTENNA_INSTALLATION_MESSAGE);
        } else if (uri.equals("OrbitalPositionSkipToEsn0ButtonUri")) {
            wizardEvents.getStepChanges().onNext(InstallationStep.STORM_PROOF_TEST);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orbital_position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is replaced on every creation, including after recreation.
        replaceFragment(R.id.orbital_position_fragment_container, OrbitalPositionFragment.newInstance());
    }

    @Override
    public void onBackRequested() {
        wizardEvents.getStepBackClicks().onNext(Unit.INSTANCE);
    }
}
