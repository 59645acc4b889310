package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;

import app.store.ops.InstallationStoreKt;
import app.store.model.Installation;
import wizard.events.WizardEvents;
import installation.steps.adapter.DiagnosticReportsAdapter;
import dialogs.popup.DiagnosticReportDialog;

import io.reactivex.functions.Consumer;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists the diagnostic reports of one installation, identified by its start time, which is passed
 * in the arguments under "installationStartTime".
 */
public final class DiagnosticReportsFragment extends Fragment {

    public static final Companion Companion = new Companion();

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private Realm realm;
    private DiagnosticReportsAdapter adapter;

    private long installationStartTime;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
    private CharSequence savedTitle;

    // Views already looked up by id in the current view hierarchy
    private HashMap<Integer, View> viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnostic_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreate has opened the realm and read the start time; if no installation matches,
        // the list and the time label are left unset.
        Installation installation = InstallationStoreKt.getInstallation(realm, installationStartTime);
        if (installation != null) {
            adapter = new DiagnosticReportsAdapter(installation.getDiagnosticReports());

            ((RecyclerView) findCachedViewById(R.id.diagnosticReportsRecyclerView))
                    .setLayoutManager(new LinearLayoutManager(requireContext()));
            ((RecyclerView) findCachedViewById(R.id.diagnosticReportsRecyclerView)).setAdapter(adapter);

            ((TextView) findCachedViewById(R.id.installationStartTimeTextView))
                    .setText(dateFormat.format(installationStartTime));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence over the saved state; if neither is present, the start time
        // stays 0.
        Bundle data = getArguments();
        if (data == null) {
            data = savedInstanceState;
        }

        if (data != null) {
            installationStartTime = data.getLong("installationStartTime", 0L);
        }

        // Opened here and closed in onDestroy, so the realm stays open for the whole life of the
        // fragment, across view recreation.
        realm = RealmProvider.openRealm();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While resumed, each diagnostic report click opens a diagnostic dialog for that fetch time;
        // the subscription is dropped in onPause, so events that arrive while paused open no dialog.
        disposables.addAll(
            WizardEvents.INSTANCE.getDiagnosticReportClicks()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long fetchTime) {
                        DiagnosticReportDialog
                            .FACTORY
                            .newInstance(fetchTime)
                            .show(requireFragmentManager(), "openDiagDialog");
                    }
                })
        );
    }

    @Override
    public void onPause() {
        super.onPause();

        disposables.clear();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity title is kept so that onStop can restore it when the fragment leaves the
        // screen.
        savedTitle = requireActivity().getTitle();
        requireActivity().setTitle(getString(R.string.diagnostic_reports));
    }

    @Override
    public void onStop() {
        super.onStop();

        requireActivity().setTitle(savedTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key matches the one read in onCreate and written by newInstance; renaming it in only one
        // place would lose the start time.
        outState.putLong("installationStartTime", installationStartTime);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        realm.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached views belong to the destroyed hierarchy and must not outlive it.
        clearFindViewByIdCache();
    }

    /**
     * Looks a view up once per id and caches it; returns null if there is no view yet. A failed
     * lookup caches null, so it is retried on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public static final class Companion {

        private Companion() {}

        /**
         * The start time travels in the arguments, so it survives the fragment being recreated.
         */
        public DiagnosticReportsFragment newInstance(long time) {
            DiagnosticReportsFragment fragment = new DiagnosticReportsFragment();

            Bundle arguments = new Bundle();
            arguments.putLong("installationStartTime", time);

            fragment.setArguments(arguments);

            return fragment;
        }
    }
}
