/*
 * Lists every stored installation, newest first, in a RecyclerView. A realm opened in onCreate
 * backs the query made in onViewCreated, and it is closed in onDestroy. The activity title is
 * swapped while the fragment is started and put back when it stops. Views are fetched through a
 * per-hierarchy cache that is emptied when the view is destroyed.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;

import app.store.ops.InstallationStoreKt;
import app.store.model.Installation;
import installation.steps.adapter.InstallationReportsAdapter;

import io.realm.Realm;
import io.realm.Sort;
import io.realm.RealmResults;

import java.util.HashMap;

public final class InstallationReportsFragment extends Fragment {

    /**
     * Shared static factory holder, so instances are created as
     * InstallationReportsFragment.Companion.newInstance().
     */
    public static final Companion Companion = new Companion();

    private Realm realm;
    private InstallationReportsAdapter adapter;

    private CharSequence savedTitle;

    // Views already looked up by id in the current view hierarchy
    private HashMap<Integer, View> viewCache;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_installation_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sorting on startTime in Sort.DESCENDING puts the latest installation at position 0; an
        // empty store gives an empty list, not null.
        RealmResults<Installation> installations = InstallationStoreKt.getAllInstallations(realm).sort("startTime", Sort.DESCENDING);
        adapter = new InstallationReportsAdapter(installations);

        ((RecyclerView) findCachedViewById(R.id.installationReportsRecyclerView))
                .setLayoutManager(new LinearLayoutManager(requireContext()));
        ((RecyclerView) findCachedViewById(R.id.installationReportsRecyclerView)).setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The realm is opened before any view is built and stays open until onDestroy, which the query
        // results used by the adapter depend on.
        realm = RealmProvider.openRealm();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The current title is kept so onStop can restore it once this screen stops.
        savedTitle = requireActivity().getTitle();
        requireActivity().setTitle(getString(R.string.installation_reports));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores whatever onStart saved, so a title set elsewhere while this fragment was
        // started is overwritten here.
        requireActivity().setTitle(savedTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroyView runs before onDestroy, so the list is gone before the realm its adapter
        // reads from is closed.
        realm.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without clearing, a recreated view would get stale views from the destroyed hierarchy
        // out of the cache.
        clearFindViewByIdCache();
    }

    /**
     * Looks the id up in the cache first and only searches the current root view on a miss,
     * storing the result. When getView() is null, for example before onCreateView returns, null is
     * returned and nothing is cached. A lookup that finds nothing stores null, which reads as a
     * miss, so the next call searches again.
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
         * No arguments are set, because the list is built from all installations rather than one.
         */
        public InstallationReportsFragment newInstance() {
            return new InstallationReportsFragment();
        }
    }
}
