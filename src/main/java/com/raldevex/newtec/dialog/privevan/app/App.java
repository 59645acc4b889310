/*
 * Application object that builds the installation wizard's shared collaborators once and hands
 * them out through the static instance and getters: data source, modem client, certification
 * service, wizard manager, trackers and idle timer. onCreate builds them in order, registers a
 * Wi-Fi state receiver and two lifecycle observers, and then subscribes to the shared WizardEvents
 * streams. Those handlers reset state, dismiss progress and check the Wi-Fi access point. The
 * inner lifecycle tracker records the resumed activity, starts or stops location updates by wizard
 * step and shows the paused-installation dialog. The serviceRunning and installPaused flags link
 * the foreground service calls to the idle timer and to that dialog.
 */
package com.raldevex.newtec.dialog.privevan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.ui.compass.BearingFactory;
import wizard.events.WizardEvents;
import app.ui.transition.InstallationStep;
import app.ui.transition.WizardManager;
import app.location.LocationUpdater;
import app.certification.CertificationManager;
import app.certification.service.CertificationService;
import app.certification.service.ModemClient;
import app.modem.installation.ModemInstallationKt;
import platform.modules.installer.core.wizard.util.ActivityLifecycleAdapter;
import app.core.AppPreferences;
import app.core.BooleanKey;
import platform.modules.installer.core.wizard.util.IdleTimer;
import app.core.NetworkChangeReceiver;
import app.core.NumberFormatter;
import app.core.SigningKeys;
import platform.modules.installer.core.wizard.util.StringEncoder;
import app.core.StringKey;
import app.core.ThemeApplier;
import app.state.SensorStreams;
import app.sensor.OrientationTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.service.PriveVanService;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.PriveVanBaseActivity;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public class App extends Application {

    /**
     * Set first thing in onCreate, so anything reached from the rest of startup can already use
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public static App instance;

    /**
     * Default width in pixels, replaced by the display width during onCreate. It is read once and
     * not refreshed when the configuration changes.
     */
    public int screenWidth = 480;

    private SharedPreferences preferences;
    /**
     * True from startService until stopPriveVanService; the background idle timer uses it to pick
     * its delay.
     */
    private boolean serviceRunning;
    private boolean installPaused;

    /**
     * Holds only the currently resumed activity, or null between a pause and the next resume.
     */
    private PriveVanBaseActivity currentActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ModemClient modemClient;
    private CertificationService certificationService;
    private OrientationTracker orientationTracker;
    private DataSource dataSource;
    private WizardManager wizardManager;
    private LocationUpdater locationTracker;
    private IdleTimer idleTimer;

    private final WizardEvents events = WizardEvents.INSTANCE;
    private final SensorStreams sensorStreams = SensorStreams.INSTANCE;

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeApplier.apply(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        preferences = getSharedPreferences("com.raldevex.newtec.dialog.privevan.prefs", MODE_PRIVATE);

        // Realm has to be initialised before any Realm instance is opened.
        Realm.init(this);

        ThemeApplier.apply(this);
        dataSource = new DataSource(getResources());
        // Needs the dataSource built on the line above; it seeds the data source with the west
        // bearing target.
        initData();

        orientationTracker = new OrientationTracker(this);
        readScreenSize();
        modemClient = new ModemClient();
        certificationService = new CertificationService();
        wizardManager = new WizardManager();
        idleTimer = new IdleTimer();

        // Each location fix is pushed into the shared location stream for other code to observe.
        locationTracker = new LocationUpdater(this) {
            @Override
            protected void onLocationChanged(final Location location) {
                sensorStreams.getLocation().onNext(location);
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetworkChangeReceiver(), filter);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        new app.core.ActivityLifecycleTracker() {

            @Override
            protected void onForeground() {
                idleTimer.cancel();
            }

            // Going to the background arms the idle timer for 10 minutes while the service runs,
            // otherwise for 60 seconds, and stops location updates; returning to the foreground
            // cancels the timer.
            @Override
            protected void onBackground() {
                // Keep the app alive longer while the foreground service is running
                idleTimer.schedule(serviceRunning ? 10 : 60, serviceRunning ? TimeUnit.MINUTES : TimeUnit.SECONDS);
                locationTracker.stop();
            }

        }.watch(this);

        // Subscribed last, after every collaborator the handlers use has been built.
        subscribeEvents();
    }

    private void subscribeEvents() {
        // All subscriptions live in one CompositeDisposable. Connection states are deduplicated,
        // so a repeated state doesn't trigger another access point check. Device state refresh
        // requests become modem syncs. Finished syncs, pointing starts and API errors each dismiss
        // the progress indicator on the main thread.
        disposables.addAll(
            events.getConnectionStates().distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkWifiAccessPoint),

            events.getDeviceStateRefreshes().flatMapMaybe(event -> modemClient.syncDeviceState()).subscribe(),

            events.getDeviceStateSyncs().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> events.getProgressDismissals().onNext(Unit.INSTANCE)),
            events.getPointingStarts().observeOn(AndroidSchedulers.mainThread()).subscribe(event -> events.getProgressDismissals().onNext(Unit.INSTANCE)),

            events.getApiErrors()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    Log.e(getResources().getString(R.string.app_name), error.getMessage());
                    events.getProgressDismissals().onNext(Unit.INSTANCE);
                }),

            events.getLockClicks().mergeWith(events.getRetryClicks()).subscribe(event -> {
                // Lock and retry clicks do a full reset of session state, wizard manager, modem
                // client, foreground service and cached preferences. They then return to
                // InitialActivity unless it is already showing or no activity is resumed.
                getDataSource().resetState();
                resetWizardManager();
                resetModemClient();
                stopPriveVanService();
                AppPreferences.clearCache();

                if (currentActivity != null && !(currentActivity instanceof InitialActivity)) {
                    currentActivity.launchIntent(new Intent(this, InitialActivity.class), false);
                }
            }),

            events.getNextClicks().subscribe(event -> {
                // Next clicks only clear session state and give the modem a fresh client; the
                // wizard manager and the service keep running.
                getDataSource().resetState();
                resetModemClient();
            }),

            events.getCertificationResults().subscribe(result -> {
                // Only the first result is recorded; later results are ignored while a result
                // other than UNKNOWN is stored.
                if (dataSource.getCertificationResult() == CertificationManager.CertificationResult.UNKNOWN) {
                    dataSource.setCertificationResult(result);
                }
            })
        );
    }

    /**
     * Before the installation has started, a connectivity change just reports the access point as ok.
     * After it has started, the modem MAC is checked and the access point is reported ok or wrong.
     */
    private void checkWifiAccessPoint(final boolean connected) {
        if (dataSource.getInstallationStartTime() == null) {
            events.getAccessPointOkEvents().onNext(Unit.INSTANCE);
        } else {
            // The inspection yields a pair of MAC addresses. The access point counts as ok when
            // the two match, or when the check no longer applies: the wizard is at or past
            // DATA_SCREEN, a certification result exists, a software upgrade is running, or demo
            // mode is on.
            disposables.addAll(
                ModemInstallationKt.inspectModemConnection()
                    .map(macAddresses -> macAddresses.getFirst().equals(macAddresses.getSecond())
                        || getWizardManager().getStep().ordinal() >= InstallationStep.DATA_SCREEN.ordinal()
                        || getDataSource().getCertificationResult() != CertificationManager.CertificationResult.UNKNOWN
                        || getWizardManager().getStep() == InstallationStep.SOFTWARE_UPGRADE_PROCESS
                        || AppPreferences.getBoolean(BooleanKey.DEMO_MODE)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(accessPointOk -> (accessPointOk ? events.getAccessPointOkEvents() : events.getWrongAccessPointEvents()).onNext(Unit.INSTANCE),
                        error -> {
                            // If the inspection fails, the app falls back to reporting the access point ok rather
                            // than wrong.
                            events.getAccessPointOkEvents().onNext(Unit.INSTANCE);
                            Log.e("wrongAp", error.getMessage(), error);
                        }
                    )
            );
        }
    }

    private void readScreenSize() {
        final DisplayMetrics metrics = getBaseContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    private void initData() {
        dataSource.addTarget(BearingFactory.instance.createWestPosition());
    }

    /**
     * Throws IllegalStateException when no activity is resumed, for example while the app is in
     * the background, because currentActivity is cleared on pause.
     */
    public Context requireContext() {
        final Context context = getCurrentActivity();

        if (context == null) {
            throw new IllegalStateException("No current activity context.");
        }

        return context;
    }

    public void resetModemClient() {
        // Releases the signing keys tied to the old client before replacing it; callers that kept
        // the old instance still hold the released one.
        SigningKeys.release(modemClient);
        modemClient = new ModemClient();
    }

    public void resetWizardManager() {
        // The old manager is closed before it is replaced, so the wizard state starts afresh.
        wizardManager.close();
        wizardManager = new WizardManager();
    }

    public void returnToMasterApp(final Context context, final boolean success, final String failureReason) {
        String returnUrl = AppPreferences.getString(StringKey.MASTER_APP_RETURN_URL);

        if (!returnUrl.isEmpty()) {
            String statusString = success ? "OK" : "FAILED";

            if (failureReason != null && !failureReason.isEmpty()) {
                statusString += ':' + failureReason;
            }

            statusString = StringEncoder.encode(statusString);

            // A bare scheme gets :// appended, so Uri.parse yields a scheme URI.
            if (!returnUrl.contains("://")) {
                returnUrl += "://";
            }

            returnUrl += '?' + QueryParameter.STATUS.toString() + '=' + statusString;

            final Intent returnIntent = new Intent();
            returnIntent.setAction(Intent.ACTION_VIEW);
            returnIntent.setData(Uri.parse(returnUrl));
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            // A missing handler app is only logged; the formatter reset below still runs.
            try {
                context.startActivity(returnIntent);
            } catch (final ActivityNotFoundException e) {
                Log.e("MainActivity", "Point&Play application is not installed!", e);
            }

            NumberFormatter.reset();
        }
    }

    /**
     * Posts the installation-paused text as the foreground service's notification content.
     */
    public void pauseInstallation() {
        final Bundle extras = new Bundle();
        extras.putString("com.raldevex.newtec.dialog.privevan.service.notification.contentText", getString(R.string.installation_paused));
        startService(extras);
        // This flag makes onActivityResumed show the resume dialog until stopPriveVanService
        // clears it.
        installPaused = true;
    }

    public void showSwUpgradeNotification() {
        final Bundle extras = new Bundle();
        extras.putString("com.raldevex.newtec.dialog.privevan.service.notification.contentText", getString(R.string.modem_swupgrade_title));
        startService(extras);
    }

    /**
     * Starts PriveVanService in the foreground with the given notification extras and marks it as
     * running for the idle timer.
     */
    private void startService(final Bundle extras) {
        final Intent intent = new Intent(this, PriveVanService.class);
        intent.putExtras(extras);
        ContextCompat.startForegroundService(this, intent);
        serviceRunning = true;
    }

    /**
     * Also clears installPaused, so the paused dialog stops appearing on later resumes.
     */
    public void stopPriveVanService() {
        stopService(new Intent(this, PriveVanService.class));
        serviceRunning = false;
        installPaused = false;
    }

    /**
     * In demo mode a fixed address is returned. Otherwise the DHCP gateway, which WifiManager
     * gives as an int, is formatted by NumberFormatter.
     */
    public String getGatewayAddress() {
        return AppPreferences.getBoolean(BooleanKey.DEMO_MODE)
            ? "192.168.1.1"
            : NumberFormatter.formatIpAddress(((WifiManager)getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway);
    }

    public ModemClient getModemClient() {
        return modemClient;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public CertificationService getCertificationService() {
        return certificationService;
    }

    public Context getCurrentActivity() {
        return currentActivity;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public OrientationTracker getOrientationTracker() {
        return orientationTracker;
    }

    public WizardManager getWizardManager() {
        return wizardManager;
    }

    public boolean isLocationActive() {
        return locationTracker.isRequesting();
    }

    /**
     * Registered in onCreate; keeps currentActivity in step with the resumed activity and applies
     * per-step behaviour on each resume.
     */
    private class ActivityLifecycleTracker extends ActivityLifecycleAdapter {

        @Override
        public void onActivityPaused(final Activity activity) {
            // Clears the field only when the paused activity is the one recorded, so a late pause
            // from another activity can't drop the current one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // The cast assumes every activity in this process extends PriveVanBaseActivity.
            // Any other activity would throw ClassCastException here.
            final PriveVanBaseActivity priveVanActivity = (PriveVanBaseActivity)activity;

            // Location updates run only for steps up to and including
            // MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT by enum order; later steps stop them.
            if (getWizardManager().getStep().ordinal() <= InstallationStep.MARK_SATELLITE_AUGMENTED_REALITY_PORTRAIT.ordinal()) {
                locationTracker.start(activity);
            } else {
                locationTracker.stop();
            }

            checkWifiAccessPoint(true);

            // This runs before the installPaused check below. Stopping the service clears that
            // flag, so resuming InitialActivity never shows the paused dialog.
            if (priveVanActivity instanceof InitialActivity) {
                stopPriveVanService();
            }

            // The builder is handed to the dialog stream rather than shown here. The resume button
            // dismisses the alert and stops the service, which ends the paused state.
            if (installPaused) {
                final io.reactivex.subjects.PublishSubject<AlertDialog.Builder> dialogSubject = events.getDialogBuilders();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.installation_paused);
                builder.setMessage(R.string.installation_paused_message);
                builder.setCancelable(false);
                builder.setNeutralButton(R.string.resume_installation, (dialog, which) -> {
                    events.getAlertDismissals().onNext(Unit.INSTANCE);
                    stopPriveVanService();
                });
                dialogSubject.onNext(builder);
            }

            currentActivity = priveVanActivity;
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            // A drawer screen started while the wizard is still at INITIAL is redirected to
            // InitialActivity; InitialActivity itself is excluded so it doesn't relaunch itself.
            if (activity instanceof DrawerBaseActivity
                    && wizardManager.getStep() == InstallationStep.INITIAL
                    && !(activity instanceof InitialActivity)) {

                final Intent intent = new Intent(activity, InitialActivity.class);
                ((DrawerBaseActivity)activity).launchIntent(intent, false);
            }
        }
    }
}
