/*
 * Start screen fragment on top of InfoFragment: it supplies the layout, binds the start button
 * once the view exists and, on every resume, asks a hosting InitialActivity to check sensors. The
 * button only reports an interaction; enabling or disabling it is left to callers.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.activity.InitialActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.info.InfoFragment;

public class InitialFragment extends InfoFragment {

    private ATARButton startButton;

    public static InitialFragment newInstance() {
        return new InitialFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * startButton is assigned only in onViewCreated, so this and enableStartButton must not be
     * called before the view is created, or startButton is still null.
     */
    public void disableStartButton() {
        startButton.setEnabled(false);
    }

    public void enableStartButton() {
        startButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        final FragmentActivity activity = getActivity();
        // Hosts other than InitialActivity are skipped silently, so the sensor check runs only
        // under that activity, once per resume.
        if (activity instanceof InitialActivity) {
            ((InitialActivity) activity).checkSensors();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each view recreation rebinds startButton to the new hierarchy, replacing any earlier
        // reference.
        startButton = view.findViewById(R.id.initialStartButton);
        startButton.setOnClickListener(v -> {
            trackInteraction("InitialStartButtonUri");
        });
        startButton.setText(R.string.initial_start_button_title);
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_initial;
    }
}
