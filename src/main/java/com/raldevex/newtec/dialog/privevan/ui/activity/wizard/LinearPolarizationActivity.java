/*
 * Hosts both linear polarization steps in one container. It shows an angle fragment or an
 * inclinometer fragment, depending on the wizard manager's current step. openRoute handles wizard
 * state changes: while the wizard runs, a polarization step swaps the fragment in place, and any
 * other step navigates to its own activity. Back becomes a step-back event only during these two
 * steps.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.transition.InstallationStep;

import kotlin.jvm.functions.Function0;

import wizard.events.WizardStateChangeEventData;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.polarization.PolarizationAngleFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.polarization.PolarizationInclinometerFragment;

import kotlin.Unit;

public class LinearPolarizationActivity extends DrawerBaseActivity {

    /**
     * These are factories, not instances, so each display builds a fresh fragment from the data
     * source and the wizard manager values current at that moment.
     */
    private final Function0<PolarizationAngleFragment> angleFragmentProvider =
            () -> PolarizationAngleFragment.newInstance(App.instance.getDataSource());

    private final Function0<PolarizationInclinometerFragment> inclinometerFragmentProvider =
            () -> PolarizationInclinometerFragment.newInstance(
                    App.instance.getWizardManager().getElevation(),
                    App.instance.getWizardManager().getInclinometerDisplayType(),
                    App.instance.getWizardManager().getAngleDiagramType()
            );

    private void showFragment(Function0<? extends Fragment> fragmentFactory) {
        replaceFragment(R.id.linearPolarizationFragmentContainer, fragmentFactory.invoke());
    }

    /**
     * Returns false without touching the container when the step is neither polarization step,
     * which lets openRoute navigate away. For example, LINEAR_POLARIZATION_INCLINOMETER builds a
     * fragment from the current elevation, display type and diagram type, and returns true.
     */
    private boolean showPolarizationFragment() {
        final InstallationStep step = App.instance.getWizardManager().getStep();

        final Function0<? extends Fragment> fragmentFactory;
        switch (step) {
            case LINEAR_POLARIZATION_ANGLE:
                fragmentFactory = angleFragmentProvider;
                break;
            case LINEAR_POLARIZATION_INCLINOMETER:
                fragmentFactory = inclinometerFragmentProvider;
                break;
            default:
                return false;
        }
        showFragment(fragmentFactory);

        return true;
    }

    @Override
    public void onNavigationEvent(String uri) {
    }

    @Override
    protected void openRoute(WizardStateChangeEventData eventData) {
        // When the wizard is not running, an event whose target has this activity's simple class
        // name only refreshes the fragment. Any other target is navigated to.
        if (eventData.isRunning()) {
            if (!showPolarizationFragment()) {
                navigateTo(eventData.getActivityClass(), eventData.getBundle(), false);
            }
        } else if (eventData.getActivityClass().getSimpleName().equals(LinearPolarizationActivity.class.getSimpleName())) {
            showPolarizationFragment();
        } else {
            navigateTo(eventData.getActivityClass(), eventData.getBundle(), true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_linear_polarization;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText(getString(R.string.antenna_installation_start_title));

        // The fragment for the current step is shown on every creation, but only when the layout
        // contains the container.
        if (findViewById(R.id.linearPolarizationFragmentContainer) != null) {
            showPolarizationFragment();
        }
    }

    @Override
    public void onBackRequested() {
        final InstallationStep installationStep = App.instance.getWizardManager().getStep();
        // The step-back event fires only during the two polarization steps; in any other step, back
        // does nothing.
        if (installationStep == InstallationStep.LINEAR_POLARIZATION_ANGLE
                || installationStep == InstallationStep.LINEAR_POLARIZATION_INCLINOMETER) {
            wizardEvents.getStepBackClicks().onNext(Unit.INSTANCE);
        }
    }
}
