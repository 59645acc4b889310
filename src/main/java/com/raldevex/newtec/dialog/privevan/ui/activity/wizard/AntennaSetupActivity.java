/*
 * Shows the wizard's antenna setup steps (rough azimuth pointing, orientation and inclination) as
 * fragments in one container, chosen from the wizard manager's current step. Wizard state changes
 * arrive through openRoute, which either swaps the fragment here or navigates to another activity.
 * OK on a message sends a step-forward click. The factories read the app's data source and wizard
 * manager when invoked, so each fragment gets the values current when it is shown.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.transition.InstallationStep;
import kotlin.jvm.functions.Function0;
import wizard.events.WizardEvents;
import wizard.events.WizardStateChangeEventData;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.antennaalignment.AntennaInclinometerFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.antennaalignment.AntennaOrientationFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.ScrollableMessageFragment;

import kotlin.Unit;

public class AntennaSetupActivity extends DrawerBaseActivity {
    private Function0<Fragment> roughAzimuthFragmentFactory;
    private Function0<Fragment> orientationFragmentFactory;
    private Function0<Fragment> inclinationFragmentFactory;

     private void showFragment(Function0<Fragment> fragmentFactory) {
         this.replaceFragment(R.id.antennaSetupFragmentContainer, fragmentFactory.invoke());
     }

     /**
      * Returns true after showing the fragment for one of the three steps this screen owns. For
      * any other step it returns false without touching the container, and openRoute uses that
      * result to decide whether to leave.
      */
     private boolean showStepFragment(InstallationStep step) {
            Function0<Fragment> factory;
        switch (step) {
            case ROUGH_AZIMUTH_POINTING:
                factory = this.roughAzimuthFragmentFactory;
                break;
            case ANTENNA_ORIENTATION:
                factory = this.orientationFragmentFactory;
                break;
            case ANTENNA_INCLINATION:
                factory = this.inclinationFragmentFactory;
                break;
            default:
                return false;
        }

            this.showFragment(factory);
            return true;
     }

     @Override
     protected int getLayoutResId() {
            return R.layout.activity_antenna_setup;
     }

     @Override
     public void onBackRequested() {
            // Back only steps back during orientation or inclination. During rough azimuth
            // pointing it is ignored.
            InstallationStep step = App.instance.getWizardManager().getStep();
            if (step == InstallationStep.ANTENNA_INCLINATION || step == InstallationStep.ANTENNA_ORIENTATION) {
                WizardEvents.INSTANCE.getStepBackClicks().onNext(Unit.INSTANCE);
            }

     }

     @Override
     public void onNavigationEvent(String uri) {
            if (uri.equals("ScrollableMessageOkButtonUri")) {
                this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
            }

     }

     @Override
     protected void openRoute(WizardStateChangeEventData event) {
            // While the wizard is running, a step this screen handles stays here; any other step
            // navigates to the event's activity with the flag false.
            if (event.isRunning()) {
                if (this.showStepFragment(event.getStep())) {
                    return;
                }

                this.navigateTo(event.getActivityClass(), event.getBundle(), false);
            } else if (event.getActivityClass().getSimpleName().equals(AntennaSetupActivity.class.getSimpleName())) {
                this.showStepFragment(event.getStep());
            } else {
                this.navigateTo(event.getActivityClass(), event.getBundle(), true);
            }

     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
         this.setTitle(this.getString(R.string.antenna_orientation_start_title));
            // The fragment is shown only when the layout provides the container; a step outside
            // the three leaves it empty.
            if (this.findViewById(R.id.antennaSetupFragmentContainer) != null) {
                this.showStepFragment(App.instance.getWizardManager().getStep());
            }

     }

     public AntennaSetupActivity() {
            this.roughAzimuthFragmentFactory = () -> ScrollableMessageFragment.newInstance(AntennaSetupActivity.this.getResources().getString(R.string.antenna_installation_message));
            this.orientationFragmentFactory = () -> AntennaOrientationFragment.newInstance(App.instance.getWizardManager().getSide());
            // The inclinometer target is the target elevation plus the rear panel incline offset,
            // e.g. 30.0 and 2.5 give 32.5; the elevation offset is passed separately.
            this.inclinationFragmentFactory = () -> AntennaInclinometerFragment.newInstance(
                   App.instance.getDataSource().getTargetData().getElevationDegrees() + App.instance.getDataSource().getRearPanelInclineOffset(),
                   App.instance.getDataSource().getElevationOffset(),
                   App.instance.getWizardManager().getSide());
     }
}
