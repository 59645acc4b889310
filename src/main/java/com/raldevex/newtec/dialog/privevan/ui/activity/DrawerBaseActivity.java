/*
 * Base for activities that host a navigation drawer. It links a drawer toggle to the toolbar,
 * chooses fullscreen or non-fullscreen window flags, and launches whichever activity each wizard
 * state change or launch event names. Its subscriptions are added in onResume on top of the base
 * ones and disappear when the base onPause clears the shared disposables. The back key is not
 * handled here; it is sent as a "Back" navigation event, which the base class throttles and turns
 * into either closing the drawer or calling onBackRequested. On start it redraws the wizard
 * progress bar and text and plays a short pulse on them.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import wizard.events.WizardStateChangeEventData;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.fragment.DrawerFragment;

import wizard.events.CloseWizardEvent;
import wizard.events.ActivityLaunchEventData;

import kotlin.Unit;

import java.util.Locale;

/**
 * Base class for all drawer activities of Point & Play app. This class introduces a navigation
 * and many common functions and properties used across whole application.
 */
public abstract class DrawerBaseActivity extends PriveVanBaseActivity {

    /**
     * Set in onCreate from R.id.drawerLayout; it is null when the layout has no such view.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Created only when the layout holds a DrawerFragment, so every use checks for null.
     */
    protected ActionBarDrawerToggle drawerToggle;

    /**
     * Animation sets from the latest animateProgress call, kept so onPause can cancel them; null
     * when none has been started since the last cancel.
     */
    private AnimationSet hideAnimation;
    private AnimationSet showAnimation;

    /**
     * Hook read once in onCreate; a subclass returns true to run with the status bar hidden.
     */
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Hook that receives the launch bundle just before a launch event navigates away; the default
     * does nothing.
     */
    protected void onPostSetup(Bundle arguments) { }


    private void cancelAnimations() {
        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }
        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }
    }

    @Override
    protected void onForwardRequested() {
        // A forward request becomes a step-forward click on the wizard bus instead of direct
        // navigation.
        wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
    }

    protected void openRoute(WizardStateChangeEventData route) {
        // The route's finished flag is passed as finishCurrentActivity, which in launchIntent only
        // chooses the transition pair.
        navigateTo(route.getActivityClass(), route.getBundle(), route.isFinished());
    }

    @Override
    public final void onBackPressed() {
        // Final, so subclasses change back handling through onBackRequested; the event passes
        // through the base 400 ms throttle and the open-drawer check.
        navigationEvents.getEvents().onNext("Back");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change on so the toggle can update its indicator.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each branch clears the opposite flag first, because FLAG_FORCE_NOT_FULLSCREEN overrides
        // FLAG_FULLSCREEN when both are set.
        if (usesFullscreen()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Looked up after super.onCreate, which has already inflated getLayoutResId().
        drawerLayout = findViewById(R.id.drawerLayout);
        // The toolbar was found by the base onCreate; its title is then cleared so the action bar
        // shows no title of its own.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }

        DrawerFragment drawerFragment = (DrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.drawer);

        if (drawerFragment != null) {
            // The toggle must also be registered as a drawer listener so its icon follows the
            // drawer as it slides.
            drawerToggle = drawerFragment.createDrawerToggle(drawerLayout, toolbar);
            drawerLayout.addDrawerListener(drawerToggle);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance, so a tap on the home icon opens or closes the drawer
        // before the base handling runs.
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops a running progress pulse and drops the references before the activity leaves the
        // foreground.
        cancelAnimations();
        // Stops the orientation sensors whenever a drawer activity leaves the foreground; the
        // foreground service stays, as it keeps a paused installation or an upgrade alive.
        App.instance.getOrientationTracker().clearSubscriptions();

        // The base onPause clears every subscription, including the ones this class adds in
        // onResume.
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Run after state restore so the toggle icon matches whether the drawer was left open.
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        // The base onResume subscribes the dialog and navigation streams first; the drawer streams
        // below join the same disposables and are cleared along with them.
        super.onResume();

        disposables.addAll(
                wizardEvents.getStateChanges().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::openRoute),
                wizardEvents.getStartActivityEvents().filter(wizardEvent -> wizardEvent instanceof ActivityLaunchEventData)
                        .map(wizardEvent -> (ActivityLaunchEventData) wizardEvent)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(event -> {
                    // Order matters: the wizard gets the close event first, then the hook sees the
                    // bundle, then navigateTo launches with finishCurrentActivity false, which
                    // selects the right-in/left-out pair.
                    wizardEvents.getStartActivityEvents().onNext(CloseWizardEvent.INSTANCE);
                    onPostSetup(event.getBundle());
                    navigateTo(event.getActivityClass(), event.getBundle(), false);
                })
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start redraws the bars with no step shift, so the activity shows current progress
        // when it comes back.
        refreshProgress();
    }

    public void refreshProgress() {
        animateProgress(0);
    }

    /**
     * Updates the step and furthest-step bars, with the step shifted by delta, then plays the pulse;
     * skipped when views are missing or the drawer toolbar is hidden.
     */
    public void animateProgress(final int delta) {

        // The progressAt(delta) result is truncated to int; the max step value fills the secondary
        // bar behind it.
        int stepProgress = (int) (App.instance.getWizardManager().getStep()).progressAt(delta);
        int maxStepProgress   = (int)  App.instance.getWizardManager().getMaxStep().getProgress();

        ProgressBar progressBar = findViewById(R.id.wizardProgressBar);
        TextView progressText = findViewById(R.id.wizardProgressText);
        View toolbarDrawerView = findViewById(R.id.toolbar_drawer);

        // When the drawer toolbar is hidden the method also returns early, so no animation sets
        // are created and cancelAnimations has nothing to stop.
        if (progressBar == null || progressText == null
                || toolbarDrawerView == null
                || toolbarDrawerView.getVisibility() != View.VISIBLE) {
            return;
        }

        progressBar.setSecondaryProgress(maxStepProgress);
        progressBar.setProgress(stepProgress);
        // Locale.US keeps ASCII digits; for example, a stepProgress of 42 gives the text "42%".
        progressText.setText(String.format(Locale.US, "%d%%", stepProgress));

        // Each call replaces both fields, so onPause cancels only the newest sets.
        showAnimation = new AnimationSet(true);
        hideAnimation = new AnimationSet(true);

        // All four scales keep X at 1 and pivot at the vertical middle, so the views change only
        // in height.
        Animation smallerIn = new ScaleAnimation(
                1f, 1f,
                0.0000001f, 1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        smallerIn.setDuration(250);

        Animation smallerOut = new ScaleAnimation(1f, 1f, 1f, 0.0000001f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // With this start offset, the text grows to full height in the first 250 ms, holds for one
        // second, and collapses again by 1500 ms.
        smallerOut.setStartOffset(1250);
        smallerOut.setDuration(250);

        Animation biggerIn = new ScaleAnimation(
                1f, 1f,
                1f, 4.5f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        biggerIn.setDuration(250);

        // Scales in a set multiply: the bar first grows to 4.5 times its height, and this factor
        // brings it back at 1500 ms, since 4.5 × 0.2 / 0.9 = 1.
        Animation biggerOut = new ScaleAnimation(1f, 1f,
                1f, 0.2f / 0.9f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        biggerOut.setStartOffset(1250);
        biggerOut.setDuration(250);

        showAnimation.addAnimation(smallerIn);
        showAnimation.addAnimation(smallerOut);
        hideAnimation.addAnimation(biggerIn);
        hideAnimation.addAnimation(biggerOut);

        // Both sets keep their last frame: the bar stays at normal height and the text stays
        // collapsed until the next call.
        hideAnimation.setFillAfter(true);
        showAnimation.setFillAfter(true);

        progressBar.startAnimation(hideAnimation);
        progressText.startAnimation(showAnimation);
    }
}
