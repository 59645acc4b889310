/*
 * Base for the app's activities. It inflates the layout the subclass names, applies the shared
 * configuration, and keeps the screen on. While resumed, it turns wizard bus events into progress,
 * message, alert and no-modem dialogs through a single DialogManager. Navigation bus events are
 * throttled and routed to the back, forward and generic hooks that subclasses override. All
 * subscriptions live in one CompositeDisposable, which is cleared on pause and before each
 * activity launch. It also launches activities as the root of a new task with slide transitions,
 * swaps fragments with a forward slide, and exports a captured view as a picture.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.sky.util.ImageSaver;
import shared.lib.base.navigation.NavigationBus;
import wizard.events.WizardEvents;
import dialogs.popup.DialogManager;
import shared.lib.app.core.wizard.util.ConfigurationUtils;
import shared.lib.app.core.wizard.util.Utils;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Base class for all activities of Point & Play app. This class introduces navigation
 * and many common functions and properties used across whole application.
 */
public abstract class PriveVanBaseActivity extends AppCompatActivity {

    /**
     * Shared singleton buses: every activity built on this base publishes to and listens on the
     * same instances.
     */
    protected final WizardEvents wizardEvents = WizardEvents.INSTANCE;
    protected final NavigationBus navigationEvents = NavigationBus.INSTANCE;

    protected AppCompatTextView titleView;
    protected Toolbar toolbar;

    /**
     * Filled in onResume (here and in subclasses) and cleared in onPause and launchIntent; clear()
     * leaves it usable for the next resume.
     */
    protected final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Created in onCreate; the dialog subscriptions and saveScreenshotAsync depend on onCreate
     * having run.
     */
    private DialogManager dialogManager;

    /**
     * Layout inflated in onCreate; the views this class looks up by id are null when the layout
     * lacks them.
     */
    protected abstract int getLayoutResId();

    /**
     * Called for a throttled "Back" event when no start drawer is open; the default does nothing.
     */
    protected void onBackRequested() {
    }

    /**
     * Called for a "Forward" navigation event; the default does nothing.
     */
    protected void onForwardRequested() {
    }

    /**
     * Receives every navigation event name other than "Back" and "Forward".
     */
    protected void onNavigationEvent(String eventName) { }


    protected final void replaceFragment(int containerViewId, Fragment newFragment) {
        // Replaces the fragment without a back stack entry, using the forward slide.
        replaceFragmentAnimated(containerViewId, newFragment, false);
    }

    protected final void replaceFragmentAnimated(int containerViewId, Fragment newFragment, boolean addToBackStack) {
        FragmentReplacer.replaceFragment(this, containerViewId, newFragment, addToBackStack, ForwardTransactionFunction.INSTANCE);
    }

    protected void navigateTo(Class<?> targetActivity, Bundle bundle, boolean finishCurrentActivity) {
        Intent launcher = new Intent(this, targetActivity);
        // A null bundle launches the activity with no extras.
        if (bundle != null)
            launcher.putExtras(bundle);
        launchIntent(launcher, finishCurrentActivity);
    }

    public void launchIntent(Intent intent, boolean finishCurrentActivity) {
        // Subscriptions are dropped first so no bus event reaches this activity while it is
        // finishing.
        disposables.clear();
        // CLEAR_TASK together with NEW_TASK empties the task, so the target becomes its only
        // activity and back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // finish() runs in both cases; finishCurrentActivity only chooses the transition pair
        // below.
        finish();
        startActivity(intent);

        int from, to;
        if (finishCurrentActivity) {
            from = R.anim.move_left_in;
            to = R.anim.move_right_out;
        } else {
            from = R.anim.move_right_in;
            to = R.anim.move_left_out;
        }
        overridePendingTransition(from, to);
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null when the layout has no R.id.textViewToolbarTitle.
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The capture runs on the main thread, where the view is drawn; the file is written on the io
     * scheduler and the toast is shown back on main. The parameters come in height-then-width
     * order, while captureView takes width first. Failures are logged and toasted, then turned
     * into completion by onErrorComplete, so the Completable never signals an error; the progress
     * dialog shown on subscribe is dismissed either way.
     */
    public io.reactivex.Completable saveScreenshotAsync(final View view, final int targetHeight, final int targetWidth) {
        return io.reactivex.Single.fromCallable(() -> Utils.captureView(view, targetWidth, targetHeight))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(bitmap -> saveBitmap(bitmap))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(file -> showSavedToast(file))
                .doOnSubscribe(disposable -> dialogManager.showProgress(null))
                .doOnError(throwable -> showExportError(throwable))
                .ignoreElement().onErrorComplete().doOnTerminate(dialogManager::dismissProgress);
    }

    private void showExportError(Throwable throwable) {
        Log.e("exportPicError", throwable.getLocalizedMessage(), throwable);
        Toast.makeText(this, "Error exporting picture", Toast.LENGTH_SHORT).show();
    }

    private void showSavedToast(File returnFile) {
        Toast.makeText(this,
                getString(R.string.picture_saved_at, returnFile.getAbsolutePath()),
                Toast.LENGTH_LONG).show();
    }

    private File saveBitmap(Bitmap bitmap) {

        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A null public pictures directory throws here, which sends saveScreenshotAsync down its
        // error path.
        if (picturesDir == null)
            throw new RuntimeException("External storage is not available.");

        // The returned File is the screenshots subdirectory, so the success toast shows that
        // directory path.
        File returnFile = new File(picturesDir, getResources().getString(R.string.screenshots_directory));
        ImageSaver.saveBitmapAndScan(this, bitmap, "PriveVan", returnFile);
        return returnFile;
    }

    private AlertDialog.Builder buildNoModemDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose OK or Cancel.
        builder.setCancelable(false);
        builder.setTitle("No modem connection");
        builder.setMessage(getString(R.string.no_modem_connection));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            // Both intents start from the application context, which requires
            // FLAG_ACTIVITY_NEW_TASK. The Wi-Fi picker is tried first and the general Wi-Fi
            // settings screen second; if neither resolves, OK only closes the dialog.
            Intent intent;
            intent = new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PackageManager packageManager = getApplicationContext().getPackageManager();

            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0 && intent.resolveActivity(packageManager) != null) {
                getApplicationContext().startActivity(intent);
            } else {
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0 && intent.resolveActivity(packageManager) != null) {
                    getApplicationContext().startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            // Cancel publishes a lock click on the wizard bus and, when the app was started from
            // the master app, returns to it with a cancel reason.
            wizardEvents.getLockClicks().onNext(Unit.INSTANCE);
            if (Utils.isStartedFromMasterApp()) {
                App.instance.returnToMasterApp(this, false, "Installation cancelled");
            }
        });
        return builder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplied on every change so the shared configuration holds under the new configuration.
        ConfigurationUtils.apply(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated views use it.
        ConfigurationUtils.apply(this);
        setContentView(getLayoutResId());

        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dialogManager = new DialogManager(this);
        titleView = findViewById(R.id.textViewToolbarTitle);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void onPause() {
        disposables.clear();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Looked up once per resume and captured by the Back handler; null for layouts without a
        // drawer.
        DrawerLayout layout = findViewById(R.id.drawerLayout);
        // Every stream is observed on the main thread because DialogManager works with views.
        disposables.addAll(
                wizardEvents.getProgressMessages().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(dialogManager::showProgress),
                wizardEvents.getDialogMessages().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(dialogManager::showMessage),
                wizardEvents.getDialogBuilders().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(dialogManager::showAlert),
                wizardEvents.getProgressDismissals().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> dialogManager.dismissProgress()),
                wizardEvents.getWrongAccessPointEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> dialogManager.showWrongAp(buildNoModemDialog())),
                wizardEvents.getAccessPointOkEvents().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> dialogManager.dismissWrongAp()),
                wizardEvents.getAlertDismissals().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> dialogManager.dismissAlert()),
                navigationEvents.getEvents().throttleFirst(400L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(eventName -> {
                    // throttleFirst passes the first event, then drops any name for 400 ms; for
                    // example, "Back" at 0 ms and again at 250 ms handles only the first, and a
                    // "Forward" at 100 ms would be dropped too.
                    switch (eventName) {
                        case "Back":
                            // An open start drawer absorbs Back by closing; otherwise the subclass
                            // hook runs.
                            if (layout != null && layout.isDrawerOpen(Gravity.START)) {
                                layout.closeDrawers();
                            } else {
                                onBackRequested();
                            }
                            break;

                        case "Forward":
                            onForwardRequested();
                            break;

                        default:
                            onNavigationEvent(eventName);
                    }
                }));
        // After subscribing, so the dialogs App sends while the activity resumes reach it.
        super.onResume();
    }

}
