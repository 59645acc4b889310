/*
 * Builds the navigation drawer's menu and sends each entry to a confirmation dialog, another
 * screen or a diagnostic-report download. The entries live in menuItems, which the adapter made in
 * onCreate displays; loadMenuItems and setLanguageOnlyMenu refill that list and notify the
 * adapter. The host must call createDrawerToggle before any open-screen action runs, because that
 * call sets drawerLayout, and restrictMenuToLanguage needs onViewCreated to have set
 * settingsButton. Wizard actions, progress text and the pause dialog are pushed through the shared
 * WizardEvents subjects, and the running download's subscription is kept in pendingRequest.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.atar.fragment.BaseAtarFragment;
import app.modem.installation.DiagnosticReportFetcher;
import app.modem.installation.ModemInstallationKt;
import wizard.events.WizardEvents;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.shared.installer.common.core.util.MasterAppUtils;
import app.ui.transition.InstallationStep;
import installation.steps.adapter.NavigationAdapter;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.ui.activity.InformationActivity;
import com.raldevex.newtec.dialog.privevan.ui.activity.InstallationReportsActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.scrollablemessage.WifiRouterMessageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawerFragment extends BaseAtarFragment {

    //region Private fields

    private final List<NavigationAdapter.NavigationItem> menuItems = new ArrayList<>();
    /**
     * Created in onCreate and attached in onViewCreated, which the fragment lifecycle runs later.
     */
    private NavigationAdapter menuAdapter;
    /**
     * Set only by createDrawerToggle; every open-screen method dereferences it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Assigned in onViewCreated, so restrictMenuToLanguage works only after the view exists.
     */
    private ImageView settingsButton;

    private final WizardEvents wizardEvents = WizardEvents.INSTANCE;
    /**
     * Subscription of the latest diagnostic pipeline; fetchDiagnosticReport disposes it before
     * starting a new one, and showDiagnosticReport assigns it too.
     */
    private io.reactivex.disposables.Disposable pendingRequest;
    /**
     * Bound to the looper of the thread that constructs the fragment; download progress callbacks
     * post their UI updates through it.
     */
    private final Handler mainHandler = new Handler();

    //endregion

    //region Private methods

    private void showCancelDialog() {
        // Confirming fires retryClicks and, when the master app is present, also hands control
        // back to it with a reason text; declining only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCancelable(false);
        builder
                .setTitle(getResources().getString(R.string.cancel_installation))
                .setMessage(getString(R.string.restart_message))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();
                    wizardEvents.getRetryClicks().onNext(kotlin.Unit.INSTANCE);
                    if (MasterAppUtils.isMasterAppPresent()) {
                        App.instance.returnToMasterApp(getActivity(), false, "Installation restarted");
                    }
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Chooses by the wizard's current step. At MODEM_DATA only a hint message is pushed. After it
     * the report is downloaded with progress sent through WizardEvents. Before it the message
     * fragment is opened and does its own fetch.
     */
    private void fetchDiagnosticReport() {
        DataSource dataSource = App.instance.getDataSource();
        // Zero means the start time is unknown. A null start time keeps it at zero, which makes
        // the chain below read the time from the modem first.
        long installationTime = 0;
        if (dataSource.getInstallationStartTime() != null) {
            installationTime = dataSource.getInstallationStartTime();
        }
        // Stops an earlier download so that two pipelines never feed the same progress subject at
        // once.
        if (pendingRequest != null) {
            pendingRequest.dispose();
            pendingRequest = null;
        }
        InstallationStep currentStep = App.instance.getWizardManager().getStep();
        // The else-if below compares ordinals, so it depends on the declaration order of
        // InstallationStep.
        if (currentStep.equals(InstallationStep.MODEM_DATA)) {
            wizardEvents.getDialogMessages().onNext("Please follow the instructions on your current screen");
        } else if (currentStep.ordinal() > InstallationStep.MODEM_DATA.ordinal()){
            // A known installation start time is used directly, otherwise it is read from the modem first
            pendingRequest = (installationTime > 0L
                    ? Single.just(Long.valueOf(installationTime))
                    : ModemInstallationKt.fetchModemTime()
                            .doOnSubscribe(__ -> wizardEvents
                                    .getProgressMessages()
                                    .onNext(getResources().getString(R.string.progress_dialog_get_network_data))))
                    .doOnSuccess(__ -> wizardEvents
                            .getProgressMessages()
                            .onNext(DiagnosticReportFetcher.fetchingMessage()))
                    .flatMap(diagnosticStartTime -> {
                        // Single-slot array so the lambda can keep a running total. For example,
                        // chunks of 512 and 300 bytes report 512 and then 812.
                        int[] bytesCount = {0};
                        return DiagnosticReportFetcher.fetchAndSaveDiagnosticReport(diagnosticStartTime, false, count -> {
                            bytesCount[0] += count;
                            wizardEvents.getProgressMessages().onNext(DiagnosticReportFetcher.formatFetchingProgress(bytesCount[0]));
                            return kotlin.Unit.INSTANCE;
                        });
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> wizardEvents.getProgressDismissals().onNext(kotlin.Unit.INSTANCE), e -> {
                        wizardEvents.getProgressDismissals().onNext(kotlin.Unit.INSTANCE);
                        showDiagnosticReport(getString(R.string.error_fetching_diagnostics_report));
                    });
        } else {
            // Steps before MODEM_DATA open the message fragment with no error text.
            showDiagnosticReport(null);
        }
    }

    /**
     * Closes the drawer if it is open, then launches the screen. The slide transition is set right
     * after startActivity so that it applies to this launch.
     */
    private void openAboutScreen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        requireActivity().startActivity(InformationActivity.createIntent(getActivity(),
                "com.raldevex.newtec.dialog.privevan.ui.activity.flag_about"));
        requireActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * Follows the same close, launch and transition order as openAboutScreen.
     */
    private void openInstallationReports() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        requireActivity().startActivity(InstallationReportsActivity.newIntent(requireContext()));
        requireActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * Opens the same information screen as openAboutScreen, selected by the language-change flag.
     */
    private void openLanguageSettings() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        requireActivity().startActivity(InformationActivity.createIntent(getActivity(),
                "com.raldevex.newtec.dialog.privevan.ui.activity.flag_language_change"));
        requireActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * Reached from the settings icon, not from the menu list.
     */
    private void openSettings() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        requireActivity().startActivity(InformationActivity.createIntent(getActivity(),
                "com.raldevex.newtec.dialog.privevan.ui.activity.flag_settings"));
        requireActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * The terms and conditions screen is chosen by the flag passed to createIntent.
     */
    private void openTermsAndConditions() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        requireActivity().startActivity(InformationActivity.createIntent(getActivity(),
                "com.raldevex.newtec.dialog.privevan.ui.activity.flag_terms_and_conditions"));
        requireActivity().overridePendingTransition(R.anim.move_right_in, R.anim.move_left_out);
    }

    /**
     * Pauses the installation at once, then publishes the dialog builder on dialogBuilders instead
     * of showing it here. Its only button signals alertDismissals and stops the PriveVan service.
     */
    private void showPauseDialog() {
        App.instance.pauseInstallation();
        io.reactivex.subjects.PublishSubject<AlertDialog.Builder> builders = wizardEvents.getDialogBuilders();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.installation_paused)
                .setMessage(R.string.installation_paused_message)
                .setCancelable(false)
                .setNeutralButton(R.string.resume_installation, (dialog, which) -> {
                    wizardEvents.getAlertDismissals().onNext(kotlin.Unit.INSTANCE);
                    App.instance.stopPriveVanService();
                });
        builders.onNext(builder);
    }

    /**
     * Confirming fires nextClicks; declining only closes the dialog.
     */
    private void showRepeatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCancelable(false);
        builder
                .setTitle(getResources().getString(R.string.repeat_installation))
                .setMessage("")
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();
                    wizardEvents.getNextClicks().onNext(kotlin.Unit.INSTANCE);
                })
                .setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Each result event from the message fragment reads the modem time, then downloads and saves
     * the report, showing its status in the fragment. A failed attempt shows an error and turns
     * into an empty stream, so the outer stream keeps waiting for another event. firstOrError ends
     * the pipeline after the first saved report.
     */
    private void showDiagnosticReport(final String errorMessage) {
        WifiRouterMessageFragment messageFragment = WifiRouterMessageFragment.newInstanceWithTexts(
                getString(R.string.fetch_diagnostic_report),
                errorMessage
        );
        pendingRequest = WifiRouterMessageFragment.resultEvents
                .flatMap(__ -> {
                    return ModemInstallationKt.fetchModemTime()
                            .toObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e -> {
                                messageFragment.showError(getString(R.string.error_fetching_diagnostics_report));
                            })
                            .onErrorResumeNext(e -> {
                                return Observable.empty();
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(diagnosticStartTime -> {
                    messageFragment.showStatus(DiagnosticReportFetcher.fetchingMessage(), false);
                })
                .flatMap(diagnosticStartTime -> {
                    int[] bytesCount = {0};
                    return DiagnosticReportFetcher.fetchAndSaveDiagnosticReport(diagnosticStartTime, false, count -> {
                        bytesCount[0] += count;
                        // The fragment update is posted to mainHandler instead of being applied
                        // inside the byte-count callback.
                        mainHandler.post(() -> messageFragment.showStatus(DiagnosticReportFetcher.formatFetchingProgress(bytesCount[0]), false));
                        return kotlin.Unit.INSTANCE;
                    }).toObservable().observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e -> messageFragment.showError(getString(R.string.error_fetching_diagnostics_report)))
                            .onErrorResumeNext((Throwable e) -> Observable.empty());
                })
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> messageFragment.dismiss(), e -> {
                    Log.e("wifiFragBtnPipeErr", e.getMessage(), e);
                    messageFragment.dismiss();
                });
        messageFragment.show(requireActivity().getSupportFragmentManager(), "WiFiRouterMessageFragment");
    }

    //endregion

    //region Public methods

    public ActionBarDrawerToggle createDrawerToggle(DrawerLayout drawerLayout, Toolbar toolbar) {
        // Keeps the layout for the open-screen methods. The returned toggle syncs its indicator
        // each time the drawer opens or closes.
        this.drawerLayout = drawerLayout;
        return new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                syncState();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the adapter that was built in onCreate.
        RecyclerView recyclerView = view.findViewById(R.id.drawerRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(menuAdapter);

        TextView textView = view.findViewById(R.id.textViewVersion);
        // The label reads as this prefix plus versionName, for example "V.2.1"; if the package
        // lookup fails, only "V." is shown.
        String versionPrefix = "V.";
        try {
            String versionName = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0)
                    .versionName;

            String fullVersion = versionPrefix + versionName;
            textView.setText(fullVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textView.setText(versionPrefix);
        }

        // The settings icon sits outside the menu list and opens the settings screen.
        settingsButton = view.findViewById(R.id.imageViewSettings);
        settingsButton.setOnClickListener(v -> openSettings());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadMenuItems, because loadMenuItems notifies it.
        menuAdapter = new NavigationAdapter(menuItems);
        loadMenuItems();
    }

    public void loadMenuItems() {
        // Eleven entries in display order; those built from a string alone carry no click action.
        List<NavigationAdapter.NavigationItem> tmp = Arrays.asList(
                new NavigationAdapter.NavigationItem(R.string.installation),
                new NavigationAdapter.NavigationItem(R.string.cancel_installation, v -> showCancelDialog()),
                new NavigationAdapter.NavigationItem(R.string.repeat_installation, v -> showRepeatDialog()),
                new NavigationAdapter.NavigationItem(R.string.pause_installation, v -> showPauseDialog()),
                new NavigationAdapter.NavigationItem(R.string.diagnostic),
                new NavigationAdapter.NavigationItem(R.string.fetch_diagnostic_report, v -> fetchDiagnosticReport()),
                new NavigationAdapter.NavigationItem(R.string.installation_reports, v -> openInstallationReports()),
                new NavigationAdapter.NavigationItem(R.string.general),
                new NavigationAdapter.NavigationItem(R.string.language, v -> openLanguageSettings()),
                new NavigationAdapter.NavigationItem(R.string.terms_and_conditions, v -> openTermsAndConditions()),
                new NavigationAdapter.NavigationItem(R.string.about, v -> openAboutScreen()));


        menuItems.clear();
        menuItems.addAll(tmp);
        menuAdapter.notifyDataSetChanged();
    }

    public void restrictMenuToLanguage() {
        setLanguageOnlyMenu();
        // INVISIBLE hides the icon but keeps its space in the layout.
        settingsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces the menu with the single language entry and refreshes the visible list.
     */
    public void setLanguageOnlyMenu() {
        menuItems.clear();
        menuItems.add(new NavigationAdapter.NavigationItem(R.string.language, v -> {
            // Records that the language screen was opened from this restricted menu, then opens
            // it.
            AppPreferences.setBoolean(BooleanKey.IS_LANGUAGE_FROM_INITIAL, true);
            openLanguageSettings();
        }));
        menuAdapter.notifyDataSetChanged();
    }

    //endregion

    //region Overridden methods

    @Override
    protected int layoutResource() {
        return R.layout.fragment_drawer;
    }

    //endregion
}
