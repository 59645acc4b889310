/*
 * Walks the user through two message screens, antenna installation and then rough elevation
 * pointing, inside one container. The stage and a target elevation come from the saved state, or
 * else from the launching intent, under the keys "MessageState" and "TargetElevation". They are
 * written back under the same keys when state is saved. Each stage's fragment is built by a
 * factory at the moment it is shown. The scrollable message's OK button drives the move between
 * stages and then out of the screen.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.sky.util.NumberUtils;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.ScrollableMessageFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;

public class AntennaInstallationActivity extends DrawerBaseActivity {
    /**
     * Target elevation in degrees, shown in the rough elevation message; stays 0.0 when neither
     * the saved state nor the intent supplies it.
     */
    private double targetElevation = 0.0D;
    /**
     * Current stage, set to ANTENNA_INSTALLATION by the constructor; it picks which factory
     * showCurrentFragment uses.
     */
    private AntennaInstallationActivity.InstallationStage state;
    /**
     * Factories run anew on each show, so every stage change puts a fresh fragment in the
     * container.
     */
    private final Function0<Fragment> installationFragmentFactory;
    private final Function0<Fragment> roughElevationFragmentFactory;

     /**
      * Builds a new fragment from the factory and swaps it into the single container, replacing
      * the stage shown before.
      */
     private void showFragment(Function0<Fragment> fragmentFactory) {
        this.replaceFragment(R.id.antenna_installation_fragment_container, fragmentFactory.invoke());
     }

     private void showCurrentFragment() {
            // Each of the two stages maps to its own factory.
            switch(this.state) {
                case ANTENNA_INSTALLATION:
                    this.showFragment(this.installationFragmentFactory);
                    break;
                case ROUGH_ELEVATION:
                    this.showFragment(this.roughElevationFragmentFactory);
                default:
            }

     }

     @Override
     protected int getLayoutResId() {
            return R.layout.activity_antenna_installation;
     }

     @Override
     public void onNavigationEvent(String uri) {
            // The first OK advances from installation to rough elevation and moves the progress to
            // step 1; an OK in any later stage leaves the screen through a step-forward click.
            if (uri.equals("ScrollableMessageOkButtonUri")) {
                if (this.state == AntennaInstallationActivity.InstallationStage.ANTENNA_INSTALLATION) {
                    this.state = AntennaInstallationActivity.InstallationStage.ROUGH_ELEVATION;
                    this.showCurrentFragment();
                    this.animateProgress(1);
                } else {
                    this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
                }
            }

     }

     /**
      * Writes the current elevation and stage into the setup extras under the same keys onCreate
      * reads.
      */
     @Override
     protected void onPostSetup(Bundle extras) {
            super.onPostSetup(extras);
            extras.putDouble("TargetElevation", this.targetElevation);
            extras.putSerializable("MessageState", this.state);

     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Saved state wins over the intent extras, so after recreation the elevation is the
            // one stored by onSaveInstanceState rather than the launch value.
            Bundle state = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
            if (state != null) {
                this.targetElevation = state.getDouble("TargetElevation", 0.0D);
                Serializable savedStage = state.getSerializable("MessageState");
                if (savedStage instanceof AntennaInstallationActivity.InstallationStage) {
                    this.state = (AntennaInstallationActivity.InstallationStage)savedStage;
                }
            }

         this.titleView.setText(this.getString(R.string.antenna_installation_start_title));
            if (this.findViewById(R.id.antenna_installation_fragment_container) != null) {
                // Once the container exists, the stage is reset to ANTENNA_INSTALLATION and the
                // saved "MessageState" (else the intent's) overrides it, so a recreated screen
                // shows the stage it was in.
                this.state = AntennaInstallationActivity.InstallationStage.ANTENNA_INSTALLATION;
                Bundle extras = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
                if (extras != null) {
                    Serializable extraStage = extras.getSerializable("MessageState");
                    if (extraStage instanceof AntennaInstallationActivity.InstallationStage) {
                        this.state = (AntennaInstallationActivity.InstallationStage)extraStage;
                    }
                }

                this.showCurrentFragment();
            }
     }

     /**
      * Stores both values under the keys onCreate reads back, so a recreated screen resumes at the
      * same stage with the same elevation, e.g. ROUGH_ELEVATION with 32.5.
      */
     @Override
     public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putDouble("TargetElevation", this.targetElevation);
            outState.putSerializable("MessageState", this.state);
     }

     public AntennaInstallationActivity() {
            this.state = AntennaInstallationActivity.InstallationStage.ANTENNA_INSTALLATION;
            // Resources and the elevation are read when a factory runs, not in the constructor, so
            // onCreate has already loaded targetElevation by the time the message is built.
            this.installationFragmentFactory = new Function0<Fragment>() {
               public Fragment invoke() {
                  String message = AntennaInstallationActivity.this.getResources().getString(R.string.antenna_installation_message);
                  String title = AntennaInstallationActivity.this.getString(R.string.antenna_installation_start_title);
                  ScrollableMessageFragment fragment = ScrollableMessageFragment.newVideoInstance(message, 1);
                  fragment.setTitleText(title);
                  return fragment;
               }
            };
            this.roughElevationFragmentFactory = new Function0<Fragment>() {
               public Fragment invoke() {
                  // The elevation text is NumberUtils.formatDecimal of targetElevation with 1,
                  // followed by a degree sign, and fills the placeholder of the coarse elevation
                  // message.
                  String degrees = NumberUtils.formatDecimal(AntennaInstallationActivity.this.targetElevation, 1) + "°";
                  String message = AntennaInstallationActivity.this.getResources().getString(R.string.coarse_elevation_message, degrees);
                  String title = AntennaInstallationActivity.this.getString(R.string.rough_elevation_pointing_title);
                  ScrollableMessageFragment fragment = ScrollableMessageFragment.newVideoInstance(message, 2);
                  fragment.setTitleText(title);
                  return fragment;
               }
            };
     }

    /**
     * Stages in display order; the enum value itself is stored as a Serializable under
     * "MessageState".
     */
    public static enum InstallationStage {
         ANTENNA_INSTALLATION,
         ROUGH_ELEVATION;

       }
}
