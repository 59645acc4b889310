/*
 * Shows or hides its whole layout from the SensorStreams accuracy level. Levels under 2 show it; 2
 * and above make it invisible while it keeps its space. Updates are sampled to at most one per 200
 * ms and applied on the main thread.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.state.SensorStreams;

import com.raldevex.newtec.dialog.privevan.R;

import java.util.concurrent.TimeUnit;

public class SensorInterferenceFragment
        extends Fragment {
    private final SensorStreams sensorSource = SensorStreams.INSTANCE;
    private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Example: levels 0 and 1 return true; 2 and above return false.
     */
    public boolean isLevelBelowThreshold(int level) {
        return level < 2;
    }

    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_interference, container, false);

        // Subscribed in onCreateView and disposed in onDestroyView, so the view's lifetime bounds the subscription.
        subscriptions.add(sensorSource
                .getAccuracy()
                .sample(200L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(level -> setViewVisible(view, isLevelBelowThreshold(level)))
        );

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the current subscriptions but keeps the container usable, so a recreated
        // view can subscribe again.
        subscriptions.clear();
    }
}
