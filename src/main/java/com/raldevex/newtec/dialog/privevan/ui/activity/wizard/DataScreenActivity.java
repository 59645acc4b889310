/*
 * Shows the installation summary screen at the end of the wizard. On first creation it saves an
 * installation record on an IO thread. It then adds the results fragment on the main thread, keyed
 * by the start time, and fetches the diagnostic report. The progress dialog is dismissed once that
 * chain ends, whether it succeeded or failed. The certification result and the start and end times
 * come from intent extras, or from saved state after recreation, and are written back under the
 * same keys. Finish hands control back to the master app with an outcome taken from the
 * certification result; Export saves the scroll view content as a picture.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;

import app.certification.CertificationManager;
import app.core.AppPreferences;
import app.core.IntKey;
import app.core.NumberFormatter;
import app.core.StringKey;
import app.modem.installation.DiagnosticReportFetcher;
import app.sky.GeoLocation;
import app.store.model.InstallationResult;
import app.store.ops.InstallationStoreKt;
import app.ui.transition.AnimationsKt;

import io.reactivex.Completable;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.InstallationResultsFragment;

import kotlin.Unit;

import io.realm.Realm;

public class DataScreenActivity extends DrawerBaseActivity {

    /**
     * Defaults to OK. onCreate replaces it with whatever the bundle holds under
     * "CertificationResult" whenever a bundle is present.
     */
    private CertificationManager.CertificationResult certificationResult =
            CertificationManager.CertificationResult.OK;

    /**
     * -1 means no bundle supplied the time. The start time is the key the result record is stored
     * under, and the same key is passed to the results fragment and the diagnostic fetch.
     */
    private long installationStartTime = -1;
    private long installationEndTime = -1;

    /**
     * Nothing runs until the Completable is subscribed, and then it runs on the IO scheduler. It
     * posts a saving message, initialises data source defaults, copies the current installation
     * figures into a new record stamped with the end time, and stores it in Realm under the start
     * time. Errors are logged here and still passed on to the caller's chain.
     */
    private Completable saveInstallationResults() {
        return Completable.fromAction(() -> {
            wizardEvents.getDialogMessages().onNext(getString(R.string.saving_installation_results));
            DataSource dataSource = App.instance.getDataSource();
            dataSource.initDefaults();

            InstallationResult installationResult = new InstallationResult(installationEndTime);
            // Fields are filled from these sources: the cached ODU type id (-1 if none) and its
            // description, the beam id, target angle and hemisphere, pointing carrier frequency,
            // Rx polarization, latitude and longitude, the forward Esn0 and return Cn0 figures,
            // and the certification result text.
            installationResult.assignStatus(AppPreferences.getInt(IntKey.CACHED_ODU_TYPE_ID, -1));
            installationResult.assignName(AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION));
            installationResult.assignAttempts(dataSource.getBeamId());
            installationResult.assignLatency(dataSource.getCurrentTarget().getAngle());
            installationResult.assignHost(dataSource.getCurrentTarget().getHemisphere().toString());
            installationResult.assignTimestamp(dataSource.getSelectedPointingCarrier().getFrequency());
            installationResult.assignRegion(dataSource.getRxPolarizationType().toString());
            GeoLocation location = dataSource.getLocation();
            installationResult.assignUploadSpeed(location.getLatitude());
            installationResult.assignDownloadSpeed(location.getLongitude());
            installationResult.assignPingMin(dataSource.getMaximumFwEsn0());
            installationResult.assignPingMedian(dataSource.getCertificationFwEsn0());
            installationResult.assignJitter(dataSource.getCertificationTargetFwEsn0());
            installationResult.assignPingMax(dataSource.getCertificationMeasuredRtnCn0());
            installationResult.assignPacketLoss(dataSource.getCertificationTargetRtnCn0());
            installationResult.assignNotes(certificationResult.toString());

            // Try-with-resources closes the Realm instance after the write, even if the write
            // throws.
            try (Realm realm = RealmProvider.openRealm()) {
                InstallationStoreKt.setInstallationResult(realm, installationStartTime, installationResult);
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .doOnError(t -> Log.e("errSaveInstResults", t.getMessage(), t));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_data_screen;
    }

    private void onNextButtonClicked() {
        // A retry click is always emitted first, even when the installation is not complete and
        // nothing else happens.
        wizardEvents.getRetryClicks().onNext(Unit.INSTANCE);
        final boolean isInstallationComplete = NumberFormatter.isInstallationComplete();
        if (isInstallationComplete) {
            // The message stays null for OK and holds an error text for FAILED_INTERNAL, FAILED
            // and SKIPPED.
            String message = null;
            if (certificationResult == CertificationManager.CertificationResult.FAILED_INTERNAL) {
                message = getString(R.string.error_app_certification_failed_internal);
            } else if (certificationResult == CertificationManager.CertificationResult.FAILED) {
                message = getString(R.string.error_app_certification_failed);
            } else if (certificationResult == CertificationManager.CertificationResult.SKIPPED) {
                message = getString(R.string.error_app_certification_skipped);
            }
            // SKIPPED counts as a good result but still carries its message. For example, SKIPPED
            // returns true with the skipped text, and FAILED returns false with the failed text.
            final boolean isResultOk =
                    certificationResult == CertificationManager.CertificationResult.OK
                            || certificationResult == CertificationManager.CertificationResult.SKIPPED;
            App.instance.returnToMasterApp(this, isResultOk, message);
        }
    }

    private void onExportButtonClicked() {
        // Uses the full content height and width instead of the visible scroll view size, so the
        // whole summary is exported. The save runs asynchronously and its subscription is tracked
        // in disposables.
        final ScrollView scrollViewToExport = findViewById(R.id.dataScreenScrollView);
        View contentToExport = scrollViewToExport.findViewById(R.id.dataScreenScrollViewContent);
        int totalHeight = contentToExport.getHeight();
        int totalWidth = contentToExport.getWidth();
        disposables.add(saveScreenshotAsync(scrollViewToExport, totalHeight, totalWidth).subscribe());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over intent extras, so the values survive recreation. With
        // neither present, the field defaults stay.
        Bundle bundle = (savedInstanceState != null) ? savedInstanceState : getIntent().getExtras();
        if (bundle != null) {
            certificationResult = (CertificationManager.CertificationResult) bundle.getSerializable("CertificationResult");
            installationStartTime = bundle.getLong("installationStartTime", -1);
            installationEndTime = bundle.getLong("installationEndTime", -1);
        }
        titleView.setText(getString(R.string.antenna_installation_start_title));
        ATARButton buttonExport = findViewById(R.id.dataScreenExportButton);
        buttonExport.setOnClickListener(v -> onExportButtonClicked());
        ATARButton buttonNext = findViewById(R.id.dataScreenNextButton);
        buttonNext.setOnClickListener(view -> onNextButtonClicked());
        final String summaryValue = getString(R.string.summary_title);
        this.setTitle(summaryValue);
        buttonExport.setText(getResources().getString(R.string.data_screen_export_picture));
        buttonNext.setText(getResources().getString(R.string.finish_label));
        // Saving and adding the fragment happen only on first creation. After recreation the
        // record already exists, and the fragment manager restores the fragment that was already
        // added.
        if (savedInstanceState == null) {
            // If the save fails, it shows an error and skips both doOnComplete and andThen, so
            // neither the fragment nor the diagnostic fetch happens. A fetch failure shows its own
            // message. onErrorComplete turns either error into completion, so doAfterTerminate
            // dismisses progress in every case.
            disposables.add(saveInstallationResults()
                .doOnError(t -> wizardEvents.getDialogMessages().onNext(getString(R.string.error_saving_installation_results)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    AnimationsKt.setFadeAnimation(fragmentTransaction);
                    fragmentTransaction.add(R.id.frameInstallationResults,
                                          InstallationResultsFragment.newInstance(installationStartTime));
                    fragmentTransaction.commit();
                })
                .andThen(DiagnosticReportFetcher.fetchReportWhenOperational(installationStartTime, true)
                    .doOnError(t -> wizardEvents.getDialogMessages().onNext(getString(R.string.error_fetching_diagnostics_report))))
                .onErrorComplete()
                .doAfterTerminate(() -> wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE))
                .subscribe());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Uses the same keys that onCreate reads back.
        savedInstanceState.putSerializable("CertificationResult", certificationResult);
        savedInstanceState.putLong("installationStartTime", installationStartTime);
        savedInstanceState.putLong("installationEndTime", installationEndTime);
        super.onSaveInstanceState(savedInstanceState);
    }
}
