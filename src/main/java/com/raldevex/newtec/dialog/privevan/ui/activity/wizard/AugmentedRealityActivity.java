/*
 * Runs the augmented reality pointing screen: a camera fragment with one marker per data source
 * target, plus a sensor interference fragment, both added in onCreate on a fresh start. From
 * onResume to onPause it listens to location and to the camera fragment's visibility relay.
 * Meanwhile it shows a blocking dialog while no device location is known and plays a tone while
 * the relay reports FULLY_VISIBLE. onPause tears all of this down and onResume sets it up again.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.sky.Visibility;
import app.sky.tracking.SkyPositionCalculator;
import app.atar.fragment.ArCameraFragment;
import app.core.ToneGenerator;
import app.state.SensorStreams;

import com.raldevex.atarspacekit.ui.view.TargetMarkerView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.SensorInterferenceFragment;
import com.raldevex.newtec.dialog.privevan.ui.view.SatelliteMarkerView;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

public class AugmentedRealityActivity extends DrawerBaseActivity {
    /**
     * Read only from the launch extras on a fresh start; after recreation it stays false.
     */
    private boolean backAllowed = false;
    private final SensorStreams locationSource;
    private final io.reactivex.disposables.CompositeDisposable sensorDisposables;
    /**
     * Tracks whether the tone was started here, so repeated true values do not restart it.
     */
    private boolean soundPlaying = false;
    /**
     * Single location dialog; set back to null whenever it is dismissed, which lets
     * showProgressDialog build a new one later.
     */
    private AlertDialog progressDialog;


     @Override
     protected boolean usesFullscreen() {
         return true;
     }

     @Override
     protected int getLayoutResId() {
      return R.layout.activity_augmented_reality;
     }
    /**
     * Runs on resume and after the dialog is shown: with a known device location the dialog is
     * dismissed, otherwise one is shown.
     */
    private void refreshLocationDialog() {
        if (App.instance.getDataSource().hasDeviceLocation()) {
            this.dismissProgressDialog();
        } else {
            this.showProgressDialog();
        }
    }
    @Override
    public void onBackRequested() {
        // Back steps back only when the launching extras allowed it. It defaults to false.
        if (this.backAllowed) {
            this.wizardEvents.getStepBackClicks().onNext(Unit.INSTANCE);
        }
    }
    @Override
    public void onNavigationEvent(String uri) {
        if (uri.equals("ScrollableMessageOkButtonUri")) {
            this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation no fragments are added here and a retry click is sent to the wizard
        // instead.
        if (savedInstanceState != null) {
            this.wizardEvents.getRetryClicks().onNext(Unit.INSTANCE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Bundle extras = this.getIntent().getExtras();

            Bundle fragmentArgs = new Bundle();
            if (extras != null) {
                // The orientation lock key is only looked up, never applied.
                extras.containsKey("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_screen_orientation_lock");

                // The back flag is kept for onBackRequested and also handed to the camera fragment
                // under its show-back-button key, so both see the same value.
                if (extras.containsKey("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_back_allowed")) {
                    this.backAllowed = extras.getBoolean("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_back_allowed");
                    fragmentArgs.putBoolean("com.raldevex.atarspacekit.fragment.ATARFragment.bundle_key_show_back_button"
                            , this.backAllowed);
                }

                if (extras.containsKey("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_message")) {
                    fragmentArgs.putString("com.raldevex.atarspacekit.fragment.ATARFragment.bundle_key_message"
                            , extras.getString("com.raldevex.newtec.dialog.privevan.ui.activity.wizard.AugmentedRealityActivity.arg_extras_message"));
                }
            }

            // Each target gets its own marker view, keyed by its calculator.
            Map<SkyPositionCalculator, TargetMarkerView> positions = new HashMap<>();
            for (SkyPositionCalculator position : App.instance.getDataSource().getTargets()) {
               positions.put(
                       position, this.createArTargetView(position));
            }

            boolean usesCartesianSystemForPositionCalculation = this.getResources().getBoolean(R.bool.use_cartesian_sys_for_position_calculation);
            ArCameraFragment arCameraFragment = ArCameraFragment.newInstance(App.instance.getDataSource(), fragmentArgs, positions, null, null, usesCartesianSystemForPositionCalculation);
            SensorInterferenceFragment interferenceFragment = new SensorInterferenceFragment();
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.augmentedRealityFragmentContainer, arCameraFragment);
            transaction.add(R.id.augmentedRealityFragmentContainer, interferenceFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }



    private TargetMarkerView createArTargetView(SkyPositionCalculator position) {
        // The current target is recognized by reference identity with the data source's current
        // target, not by equality.
        boolean isCurrent = position == App.instance.getDataSource().getCurrentTarget();
        return new SatelliteMarkerView(this, position, isCurrent);
    }

    @Override
    protected void onPause() {
        // Everything started in onResume is undone here, so no tone or sensor callback runs while
        // paused. Resetting soundPlaying lets the next true value start the tone again.
        ToneGenerator.stop();
        this.soundPlaying = false;
        App.instance.getOrientationTracker().clearSubscriptions();
        this.sensorDisposables.clear();
        this.dismissProgressDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tone is stopped before resubscribing so that no stale sound carries over. It
        // restarts from the visibility the relay replays to the new subscription.
        ToneGenerator.stop();
        this.refreshLocationDialog();
        this.subscribeToSensors();
        boolean usePreciseCalculation = this.getResources().getBoolean(R.bool.use_precise_azimuth_calculation_mode);
        App.instance.getOrientationTracker().restartSensors(true, usePreciseCalculation);
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    private  void dismissProgressDialog() {
        AlertDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.progressDialog = null;
        }

    }

    /**
     * A new dialog is built only when none is showing. The trailing refreshLocationDialog
     * dismisses it at once if a location is now known. Otherwise its nested showProgressDialog
     * call finds this dialog showing and returns, so the recursion stops after one level.
     */
    private  void showProgressDialog() {
        AlertDialog dialog = this.progressDialog;
        if (dialog == null || !dialog.isShowing()) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(this.getString(R.string.error_gps_location));
            this.progressDialog.setCancelable(false);
            // Cancelling drops the dialog and leaves the screen.
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                               public final void onClick(DialogInterface dialog, int which) {
                                  AugmentedRealityActivity.this.dismissProgressDialog();
                                  AugmentedRealityActivity.this.onBackPressed();
                               }
                            });
            this.progressDialog.show();

                      this.refreshLocationDialog();
         }

      }

    private void subscribeToSensors() {
        // Any location emission dismisses the dialog. The visibility stream is reduced to a
        // boolean and deduplicated, so updateAlertSound runs only when full visibility starts or
        // stops.
        this.sensorDisposables.add(this.locationSource.getLocation().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(location -> AugmentedRealityActivity.this.dismissProgressDialog()));
        this.sensorDisposables.add(ArCameraFragment.visibilityRelay.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(visibility -> visibility == Visibility.FULLY_VISIBLE)
                .distinctUntilChanged()
                .subscribe(this::updateAlertSound));
     }

     /**
      * Starts the tone at 100 percent only on the first true after a stop; false always stops it
      * and clears the flag, even when nothing is playing.
      */
     public void updateAlertSound(boolean shouldPlay) {
      if (shouldPlay) {
         if (!this.soundPlaying) {
            this.soundPlaying = true;
            ToneGenerator.setPercent(100);
            ToneGenerator.startPlaying();
         }
      } else {
         ToneGenerator.stop();
         this.soundPlaying = false;
      }

        }

     /**
      * The composite is reused across pause and resume, which works because clear, unlike dispose,
      * still accepts new subscriptions afterwards.
      */
     public AugmentedRealityActivity() {
        this.locationSource = SensorStreams.INSTANCE;
        this.sensorDisposables = new io.reactivex.disposables.CompositeDisposable();
     }

}
