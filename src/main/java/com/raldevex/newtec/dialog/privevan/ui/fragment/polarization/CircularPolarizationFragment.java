/*
 * Shows the circular polarization step of the wizard. It reads the transmit and receive
 * polarization types from the app's data source, turns each into a short label, and writes both
 * into a centred message above a fixed LNB image. Views are looked up in onCreateView and filled
 * in onActivityCreated, so populateContent depends on that order. The confirm button only pushes a
 * "Forward" event onto the inherited analytics event stream, and whoever listens there handles
 * moving on.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.polarization;

import androidx.core.content.ContextCompat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.atar.fragment.BaseAtarFragment;
import wizard.events.WizardEvents;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;

public class CircularPolarizationFragment extends BaseAtarFragment {
    private ATARTextView messageView = null;
    private ImageView lnbImageView = null;
    private ATARButton confirmButton = null;

    public CircularPolarizationFragment() {
        // Reads the shared wizard events instance so it gets initialised.
        WizardEvents events = WizardEvents.INSTANCE;
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_circular_polarization;
    }

    /**
     * Only LEFT_CIRCULAR and RIGHT_CIRCULAR get their own label. Any other value, including null,
     * falls through to the unknown-satellite text, so a linear polarization shows as unknown here.
     */
    private String getPolarizationLabel(PolarizationType polarization) {
        if(polarization == PolarizationType.LEFT_CIRCULAR) {
            return App.instance.getString(R.string.left_short);
        }
        else if(polarization == PolarizationType.RIGHT_CIRCULAR) {
            return App.instance.getString(R.string.right_short);
        }
        else {
            return App.instance.getString(R.string.satellite_unknown_text);
        }
    }
    /**
     * Carries an empty argument bundle. All displayed data is read from App.instance when the view
     * is populated, not from arguments.
     */
    public static CircularPolarizationFragment newInstance() {
        CircularPolarizationFragment fragment = new CircularPolarizationFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    protected void populateContent() {
        // Transmit comes first and receive second because that is the order of the two format
        // arguments passed to polarization_message below.
        String txPol = getPolarizationLabel(App.instance.getDataSource().getTxPolarizationType());
        String rxPol = getPolarizationLabel(App.instance.getDataSource().getRxPolarizationType());

        requireActivity().setTitle(getString(R.string.polarization_title));

        messageView.setTextAndStyle(App.instance.getString(R.string.polarization_message, txPol, rxPol), R.dimen.orbital_position_label_text_size, R.color.black_text_color);
        messageView.setGravity(Gravity.CENTER);

        // If the drawable can't be resolved, the image view keeps whatever its layout gave it
        // rather than being cleared.
        Drawable lnbDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.polarisatie);
        if (lnbDrawable != null)
            lnbImageView.setImageDrawable(lnbDrawable);


        confirmButton.setText(getResources().getString(R.string.next_button_text));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);

        ScrollView scrollView = layout.findViewById(R.id.circular_polarization_scrollview);

        messageView = layout.findViewById(R.id.circular_polarization_message_textview);
        lnbImageView = layout.findViewById(R.id.circular_polarization_lnb_imageview);

        confirmButton = layout.findViewById(R.id.circular_polarization_confirm_button);
        // Tapping confirm only emits "Forward"; the fragment itself changes no screen.
        confirmButton.setOnClickListener(view -> analytics.getEvents().onNext("Forward"));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Populating happens in onActivityCreated because the views assigned in onCreateView must already exist, or
        // messageView and the others would still be null.
        populateContent();
    }
}
