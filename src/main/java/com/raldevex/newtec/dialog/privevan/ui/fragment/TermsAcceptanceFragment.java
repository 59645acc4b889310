/*
 * Terms-of-service screen whose continue button is enabled only while the accept box is checked.
 * Continuing records acceptance in app preferences and then emits an analytics event. Going back
 * emits a different event.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.core.AppPreferences;
import app.core.BooleanKey;
import app.atar.fragment.BaseAtarFragment;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;

public class TermsAcceptanceFragment extends BaseAtarFragment {

    private ATARButton backButton;

    private ATARButton startWizardButton;

    private CheckBox acceptCheckBox;

    @Override
    protected int layoutResource() {
        return R.layout.fragment_initial_terms_and_conditions;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
    }


    private void setupViews(View view) {
        backButton = view.findViewById(R.id.back_button);
        backButton.setText(R.string.back_button_text);
        backButton.setOnClickListener(v -> {
            analytics.getEvents().onNext("Back");
        });

        startWizardButton = view.findViewById(R.id.start_wizard_button);
        startWizardButton.setText(R.string.next_button_text);
        startWizardButton.setOnClickListener(v -> {
            // The flag is written before the event is emitted, so anything reacting to the event
            // already sees the terms as accepted.
            AppPreferences.setBoolean(BooleanKey.DID_ACCEPT_TOS, true);
            analytics.getEvents().onNext("InitialStartButtonUri");
        });

        acceptCheckBox = view.findViewById(R.id.checkBoxAccept);
        acceptCheckBox.setOnCheckedChangeListener((cb,isChecked) -> {
            startWizardButton.setEnabled(isChecked);
        });

        // Starts disabled whatever the checkbox shows; the button is enabled only once the
        // checkbox fires a checked change.
        startWizardButton.setEnabled(false);

    }
}
