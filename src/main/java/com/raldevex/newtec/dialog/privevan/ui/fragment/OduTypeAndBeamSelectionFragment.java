/*
 * Walks the user through up to three choices on one screen with a single spinner: an outdoor unit
 * type, then a carrier beam, then a pointing carrier. Three mode flags say which step is showing.
 * The public select...Mode methods set exactly one of them and call refreshUi, which rebuilds the
 * title, message, button label, spinner rows and preselected row for that step. Starting IDs come
 * from preferences, where IDs pushed by the master app win over locally cached ones; a master ID
 * missing from its list shows a popup whose dismissal returns to the master app. Confirm saves the
 * spinner choice through saveSelection and then emits a tracker key for the step, while
 * handleBackPressed steps back one step.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.atar.fragment.BaseAtarFragment;
import wizard.events.ApiErrorEventData;
import wizard.events.WizardEvents;
import app.core.AppPreferences;
import app.core.IntKey;
import app.core.StringKey;
import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import privevan.ui.VideoPlayerController;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.AntennaType;
import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.OduType;

import java.util.ArrayList;

public class OduTypeAndBeamSelectionFragment extends BaseAtarFragment {
    private RelativeLayout rootLayout;
    private ATARTextView messageTextView;
    private Spinner spinner;
    private ArrayAdapter<String> spinnerAdapter;
    private ATARButton confirmButton;
    private ImageView contentImage;

    /**
     * The adapter is built over this first list. refreshUi later points the field at new lists and
     * copies them in with clear and addAll, so the adapter keeps its own backing list.
     */
    private ArrayList<String> items = new ArrayList<>();

    private ArrayList<OduType> oduTypes;
    private ArrayList<Integer> existingBeams;
    /**
     * Index into whichever list the current step shows. refreshUi sets it from the cached ID and
     * saveSelection sets it from the spinner. updateAntennaSize reads it as an index into
     * oduTypes.
     */
    private int selectedPosition;
    /**
     * -1 means no ID. It is also the default read back from preferences when nothing is cached.
     */
    private int selectedOduTypeId = -1;
    private int selectedBeamId = -1;
    private int selectedPointingCarrierId = -1;
    // true when the ID was supplied by the master app rather than the local cache
    private boolean hasStoredOduType = false;
    /**
     * Same meaning as hasStoredOduType, but for the beam ID.
     */
    private boolean hasStoredBeam = false;

    /**
     * The select...Mode methods set exactly one of these to true. They decide the step in
     * refreshUi, saveSelection, the confirm listener and handleBackPressed.
     */
    private boolean isSelectingOduType;
    private boolean isSelectingCarrierBeam;
    private boolean isSelectingPointingCarrier;

    /**
     * Null lists are left out of the bundle, so onCreate reads them back as null and refreshUi then
     * leaves the spinner empty for that step. The pointing carriers are stored under a key that onCreate
     * never reads. That step takes its list from the data source instead.
     */
    public static OduTypeAndBeamSelectionFragment newInstance(
            ArrayList<OduType> oduTypes,
            ArrayList<Integer> existingBeams,
            ArrayList<BeamCarrier> pointingCarriers
    ) {
        OduTypeAndBeamSelectionFragment fragment = new OduTypeAndBeamSelectionFragment();
        Bundle arguments = new Bundle();
        if (oduTypes != null) {
            arguments.putParcelableArrayList("OduTypes", oduTypes);
        }
        if (existingBeams != null) {
            arguments.putIntegerArrayList("ExistingBeams", existingBeams);
        }
        if (pointingCarriers != null) {
            arguments.putParcelableArrayList("EnabledPointingCarriers", pointingCarriers);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Example: a master beam ID of 7 gives selectedBeamId 7 with hasStoredBeam true. A master
     * value of -1 falls back to the cached beam ID, or -1 if none, with hasStoredBeam false. The
     * pointing carrier has no master value and always comes from the cache.
     */
    private void loadCachedSelection() {
        int masterOduTypeId = AppPreferences.getInt(IntKey.MASTER_APP_ODU_TYPE_ID,-1);
        int masterBeamId = AppPreferences.getInt(IntKey.MASTER_APP_CARRIER_BEAM_ID,-1);

        if (masterOduTypeId != -1) {
            this.selectedOduTypeId = masterOduTypeId;
            hasStoredOduType = true;
        } else {
            this.selectedOduTypeId = AppPreferences.getInt(IntKey.CACHED_ODU_TYPE_ID,-1);
            hasStoredOduType = false;
        }

        if (masterBeamId != -1) {
            this.selectedBeamId = masterBeamId;
            hasStoredBeam = true;
        } else {
            this.selectedBeamId = AppPreferences.getInt(IntKey.CACHED_CARRIER_BEAM_ID,-1);
            hasStoredBeam = false;
        }

        this.selectedPointingCarrierId = AppPreferences.getInt(IntKey.CACHED_POINTING_CARRIER_ID,-1);
    }

    /**
     * Saved state is preferred over the arguments. Mode flags absent from the bundle read as
     * false, so fresh arguments leave all three false and resumeSelectionState starts on the unit
     * type step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = savedInstanceState;
        if (arguments == null) {
            arguments = getArguments();
        }
        if (arguments != null) {
            this.oduTypes = arguments.getParcelableArrayList("OduTypes");
            this.existingBeams = arguments.getIntegerArrayList("ExistingBeams");
            this.isSelectingOduType = arguments.getBoolean("IsSelectingOduType");
            this.isSelectingCarrierBeam = arguments.getBoolean("IsSelectingCarrierBeam");
            this.isSelectingPointingCarrier = arguments.getBoolean("IsSelectingPointingCarrier");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedInstanceState
    ) {
        // The view returned by the base class is cast to RelativeLayout, so the layout's root must
        // be one.
        rootLayout = (RelativeLayout) super.onCreateView(inflater, parent, savedInstanceState);

        ScrollView scrollView = (ScrollView) rootLayout.findViewById(R.id.odu_type_and_beam_selection_scrollview);
        messageTextView = (ATARTextView) rootLayout.findViewById(R.id.odu_type_and_beam_selection_message_textview);
        spinner = (Spinner) rootLayout.findViewById(R.id.odu_type_and_beam_selection_spinner);

        confirmButton = (ATARButton) rootLayout.findViewById(R.id.odu_type_and_beam_selection_confirm_button);
        // confirmClickListener is an instance field set at construction. It is therefore non-null
        // here even though it is declared at the end of the class.
        confirmButton.setOnClickListener(confirmClickListener);
        contentImage = (ImageView) rootLayout.findViewById(R.id.imageViewContent);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached selection must be loaded before onResume runs refreshUi, which looks up the cached
        // IDs to choose the spinner position.
        loadCachedSelection();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeSelectionState();
    }

    /**
     * With no flag set, it sets isSelectingOduType and calls itself once, which then enters the
     * first branch. A fresh fragment thus starts on the unit type step, and a restored one goes
     * back to its saved step.
     */
    private void resumeSelectionState() {
        if (isSelectingOduType) {
            selectOduTypeMode();
        } else if (isSelectingCarrierBeam) {
            selectBeamMode();
        } else if (isSelectingPointingCarrier) {
            selectPointingCarrierMode();
        } else {
            isSelectingOduType = true;
            resumeSelectionState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys onCreate reads, so a recreated fragment rebuilds its lists and
        // step. Selected IDs are not saved here; they are reloaded from preferences in
        // onActivityCreated.
        super.onSaveInstanceState(outState);

        if (oduTypes != null) {
            outState.putParcelableArrayList("OduTypes", oduTypes);
        }
        if (existingBeams != null) {
            outState.putIntegerArrayList("ExistingBeams", existingBeams);
        }

        outState.putBoolean("IsSelectingOduType", isSelectingOduType);
        outState.putBoolean("IsSelectingCarrierBeam", isSelectingCarrierBeam);
        outState.putBoolean("IsSelectingPointingCarrier", isSelectingPointingCarrier);
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_odu_type_and_beam_selection;
    }

    /**
     * Returns true when it handled back by moving one step earlier: carrier to beam, or beam to
     * unit type. On the unit type step it returns false so the caller handles back itself.
     */
    public boolean handleBackPressed() {
        if (isSelectingPointingCarrier) {
            selectBeamMode();
            return true;
        } else if (isSelectingCarrierBeam) {
            selectOduTypeMode();
            return true;
        }
        return false;
    }

    /**
     * Counts enabled pointing carriers in the data source, not entries of existingBeams.
     * saveSelection uses it to pick a sole carrier automatically, and the confirm listener uses it
     * to report that none exist.
     */
    public int getBeamCount() {
        return App.instance.getDataSource().getEnabledPointingCarriers().size();
    }

    public int getSelectedBeamId() {
        return selectedBeamId;
    }

    public int getSelectedOduTypeId() {
        return selectedOduTypeId;
    }

    /**
     * Each select...Mode method clears the other two flags before refreshUi, so only one step is
     * ever active.
     */
    public void selectBeamMode() {
        isSelectingOduType = false;
        isSelectingCarrierBeam = true;
        isSelectingPointingCarrier = false;
        refreshUi();
    }

    public void selectOduTypeMode() {
        isSelectingOduType = true;
        isSelectingCarrierBeam = false;
        isSelectingPointingCarrier = false;
        refreshUi();
    }

    public void selectPointingCarrierMode() {
        isSelectingOduType = false;
        isSelectingCarrierBeam = false;
        isSelectingPointingCarrier = true;
        refreshUi();
    }

    public boolean isSelectingBeam() {
        return isSelectingCarrierBeam;
    }

    public boolean isSelectingOduType() {
        return isSelectingOduType;
    }

    public void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    /**
     * Shows the error as "message (code N)" and re-enables confirm, which the click listener
     * disabled when it emitted its tracker key.
     */
    public void showError(ApiErrorEventData error) {
        messageTextView.setText(error.getMessage() + " (code " + error.getCode() + ")");
        enableConfirmButton();
    }

    /**
     * Sets the unit type step's text and title and wires a spinner adapter over items. refreshUi
     * later overwrites the text and title for whichever step is current.
     */
    protected void setupViews() {
        messageTextView.setTextFromResource(
                R.string.choose_outdoor_unit_description,
                R.dimen.odu_type_and_beam_selection_label_text_size,
                R.color.black_text_color
        );
        messageTextView.setGravity(Gravity.START);

        requireActivity().setTitle(getResources().getString(R.string.choose_outdoor_unit_title));

        spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_dropdown_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setSelection(0);
        spinner.setGravity(Gravity.CENTER);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Child 0 is the row the closed spinner displays. It is centred and set to
                // marquee, where a repeat limit of -1 means scroll without end.
                TextView textView = (TextView) adapterView.getChildAt(0);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setMarqueeRepeatLimit(-1);
                }

                // The model is derived from the row's text. Any model other than OTHER names a
                // drawable resource by its raw value, looked up by name at run time.
                if (isSelectingOduType && view instanceof TextView) {
                    OduType.OduModel model = OduType.OduModel.fromText(((TextView) view).getText().toString());
                    if (model == OduType.OduModel.OTHER) {
                        contentImage.setImageResource(R.drawable.ilb);
                    } else {
                        int drawableId = getResources().getIdentifier(
                                model.getRawValue(),
                                "drawable",
                                getActivity().getPackageName()
                        );
                        contentImage.setImageResource(drawableId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Default picture until a unit type row is selected or the beam step replaces it.
        contentImage.setImageResource(R.drawable.ilb);
    }

    /**
     * Rebuilds the current step: title, message and button label first, then the spinner rows and
     * the row to preselect from the cached ID. Last comes a check on master-supplied IDs, run on
     * the UI thread.
     */
    private void refreshUi() {
        // isAdded() guards against the fragment not being attached. Calls made before then or after
        // detach do nothing.
        if (!isAdded()) {
            return;
        }

        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        String title;
        String message;
        String confirmText;

        if (isSelectingOduType) {
            title = getResources().getString(R.string.choose_outdoor_unit_title);
        } else if (isSelectingCarrierBeam) {
            title = getResources().getString(R.string.choose_beam_title);
        } else {
            title = getResources().getString(R.string.choose_pointing_carrier_title);
        }
        requireActivity().setTitle(title);

        if (isSelectingOduType) {
            message = getResources().getString(R.string.choose_outdoor_unit_description);
        } else if (isSelectingCarrierBeam) {
            message = getResources().getString(R.string.choose_beam_description);
        } else {
            message = getResources().getString(R.string.choose_pointing_carrier_description);
        }
        messageTextView.setText(message);

        // The unit type and beam steps share one button label; only the carrier step has its own.
        if (isSelectingOduType || isSelectingCarrierBeam) {
            confirmText = getResources().getString(R.string.storm_proof_default_button_title);
        } else {
            confirmText = getResources().getString(R.string.confirm_chosen_pointing_carrier_button_title);
        }
        confirmButton.setText(confirmText);

        // Only the beam step sets a picture here. The other steps rely on the spinner listener or
        // the default set in setupViews.
        if (isSelectingCarrierBeam) {
            contentImage.setImageResource(R.drawable.spotbeam_select);
        }

        boolean storedSelectionFound = false;
        // Position 0 is the fallback when the cached ID is absent from the list. A step whose
        // list is null shows an empty spinner.
        selectedPosition = 0;
        items = new ArrayList<>();

        if (isSelectingOduType) {
            if (oduTypes != null) {
                String storedDescription = AppPreferences.getString(StringKey.CACHED_ODU_TYPE_DESCRIPTION);
                // On a match, that entry's index becomes the preselected row, and its description
                // is written to the cache when it differs from the stored one.
                for (OduType oduType : oduTypes) {
                    if (oduType.getOduId() == selectedOduTypeId) {
                        selectedPosition = oduTypes.indexOf(oduType);
                        if (oduType.getDescription() != null && !storedDescription.equals(oduType.getDescription())) {
                            AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, oduType.getDescription());
                        }
                        // storedSelectionFound means the master app's ID was found in
                        // the list. The dialog below fires only when it was not found.
                        if (hasStoredOduType) {
                            storedSelectionFound = true;
                        }
                        break;
                    } else if (oduTypes.size() > 0 && oduTypes.get(0).getDescription() != null && oduType.getDescription() != null && !storedDescription.equals(oduType.getDescription())) {
                        AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, oduTypes.get(0).getDescription());
                    }
                }
                // Rows are built from the whole list, so row i maps back to oduTypes.get(i) in
                // saveSelection.
                items = OduType.toStringList(oduTypes);
            }
        } else if (isSelectingCarrierBeam) {
            if (existingBeams != null) {
                items = new ArrayList<>();
                // There is no break here, so with duplicate IDs indexOf gives the first
                // occurrence. Example: existingBeams [3, 5, 8] with selectedBeamId 5 gives rows
                // "3", "5", "8" and position 1. The == comparison unboxes beamId and compares
                // values.
                for (Integer beamId : existingBeams) {
                    if (beamId == selectedBeamId) {
                        selectedPosition = existingBeams.indexOf(beamId);
                        if (hasStoredBeam) {
                            storedSelectionFound = true;
                        }
                    }
                    items.add(beamId.toString());
                }
            }
        } else if (isSelectingPointingCarrier) {
            // This step's list is fetched from the data source on every call, not from the
            // arguments. saveSelection maps the chosen row back by index into that same data
            // source list.
            for (BeamCarrier carrier : App.instance.getDataSource().getEnabledPointingCarriers()) {
                if (carrier.getCarrierId() == selectedPointingCarrierId) {
                    selectedPosition = App.instance.getDataSource().getEnabledPointingCarriers().indexOf(carrier);
                    break;
                }
            }
            items = BeamCarrier.getDescriptions(App.instance.getDataSource().getEnabledPointingCarriers(), activity);
        }

        // clear and addAll change the adapter's own backing list; items is only the source to copy
        // from.
        spinnerAdapter.clear();
        if (items != null) {
            spinnerAdapter.addAll(items);
        }
        spinnerAdapter.notifyDataSetChanged();

        // Posted so the selection is applied after the spinner takes the new rows.
        // selectedPosition is read when the runnable runs, not when it is posted.
        spinner.post(new Runnable() {
            public void run() {
                spinner.setSelection(selectedPosition);
            }
        });

        final boolean selectionFound = storedSelectionFound;
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise. selectionFound is a final copy so the block can read it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Only master-supplied IDs are checked; a missing cached ID just falls back to row
                // 0. A missing master ID shows the invalid configuration popup. A found master ID
                // locks the spinner so that choice cannot be changed.
                if ((isSelectingOduType && hasStoredOduType) || (isSelectingCarrierBeam && hasStoredBeam)) {
                    if (!selectionFound) {
                        String messageText = String.format(
                                "%s\n%s",
                                activity.getResources().getString(R.string.invalid_configuration_data_title),
                                activity.getResources().getString(R.string.invalid_configuration_data_message)
                        );
                        BasePopUpDialog dialog = BasePopUpDialog.newSingleMessageInstance(messageText, PopUpTag.INVALID_CONFIGURATION_DATA_TAG);
                        dialog.show(activity.getSupportFragmentManager(), "dialog");
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialogInterface) {
                                String errorReason = "";
                                // The step is read when the popup is dismissed, not when it was
                                // shown. The reason passed to the master app names the unit or the
                                // beam.
                                if (isSelectingOduType) {
                                    errorReason = "ODU doesn't exist";
                                } else if (isSelectingCarrierBeam) {
                                    errorReason = "BEAM doesn't exist";
                                }
                                App.instance.returnToMasterApp(getActivity(), false, errorReason);
                            }
                        });
                    } else {
                        spinner.setEnabled(false);
                    }
                }

                // Runs on every refresh, undoing the disable done by the confirm click.
                if (!confirmButton.isEnabled()) {
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Uses the unit type at selectedPosition, so saveSelection must set that index first. A null
     * description passes a null base path to the video player.
     */
    private void updateAntennaSize() {
        String oduModelName = oduTypes.get(selectedPosition).getDescription();
        String basePath = null;
        if (oduModelName != null) {
            AntennaType.AntennaSize antennaSize = AntennaType.AntennaSize.fromModelName(oduModelName);
            basePath = antennaSize.getPrefix();
        }
        VideoPlayerController.setVideoBasePath(basePath);
    }

    /**
     * Reads the spinner row, maps it by index into the current step's list and writes the ID under
     * that step's cache key. Example: on the beam step with existingBeams [3, 5, 8] and row 2, it
     * writes 8 to CACHED_CARRIER_BEAM_ID and sets selectedBeamId to 8.
     */
    private void saveSelection() {
        if (!isAdded()) {
            return;
        }

        DataSource dataSource = App.instance.getDataSource();
        // An empty spinner returns INVALID_POSITION (-1); the pointing carrier step then saves
        // nothing, so the confirm raises its no-carrier error.
        int spinnerPosition = spinner.getSelectedItemPosition();
        selectedPosition = spinnerPosition;
        int selectedValue = -1;
        IntKey cacheKey = null;

        if (isSelectingOduType) {
            if (oduTypes != null) {
                selectedValue = oduTypes.get(spinnerPosition).getOduId();
                cacheKey = IntKey.CACHED_ODU_TYPE_ID;
                String description = oduTypes.get(selectedPosition).getDescription();
                if (description != null) {
                    AppPreferences.setString(StringKey.CACHED_ODU_TYPE_DESCRIPTION, description);
                }
                // selectedOduTypeId and selectedPosition are both set before updateAntennaSize
                // reads them.
                selectedOduTypeId = selectedValue;
                updateAntennaSize();
            }
        } else if (isSelectingCarrierBeam) {
            if (existingBeams != null) {
                selectedValue = existingBeams.get(spinnerPosition);
                cacheKey = IntKey.CACHED_CARRIER_BEAM_ID;
                selectedBeamId = selectedValue;
            }

            // With exactly one enabled carrier, the beam step also caches that carrier's ID and
            // sets its polarization.
            if (getBeamCount() == 1) {
                AppPreferences.setInt(IntKey.CACHED_POINTING_CARRIER_ID, dataSource.getEnabledPointingCarriers().get(0).getCarrierId());
                dataSource.setRxPolarizationType(dataSource.getEnabledPointingCarriers().get(0).getPolarization());
            }
        } else if (isSelectingPointingCarrier && selectedPosition != AdapterView.INVALID_POSITION) {
            selectedValue = dataSource.getEnabledPointingCarriers().get(selectedPosition).getCarrierId();
            cacheKey = IntKey.CACHED_POINTING_CARRIER_ID;
            selectedPointingCarrierId = selectedValue;
            // The receive polarization comes from the same carrier whose ID is being saved.
            dataSource.setRxPolarizationType(dataSource.getEnabledPointingCarriers().get(selectedPosition).getPolarization());
        }

        // A value of -1 or a null key means nothing was chosen, and the cache keeps its old value.
        if (selectedValue != -1 && cacheKey != null) {
            AppPreferences.setInt(cacheKey, selectedValue);
        }
    }

    /**
     * Saves first, then maps the step to a tracker key, disables confirm and emits the key;
     * refreshUi or showError enables the button again. On the carrier step with no enabled
     * carriers, it publishes an API error instead and leaves the button enabled.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveSelection();

            String trackerKey = null;
            if (isSelectingOduType) {
                trackerKey = "OduTypeConfirmButtonUri";
            } else if (isSelectingCarrierBeam) {
                trackerKey = "BeamConfirmButtonUri";
            } else if (isSelectingPointingCarrier) {
                if (getBeamCount() != 0) {
                    trackerKey = "PointingCarrierConfirmButtonUri";
                } else {
                    ApiErrorEventData error = new ApiErrorEventData("No enabled pointing carriers for selected beam");
                    WizardEvents.INSTANCE.getApiErrors().onNext(error);
                }
            }

            if (trackerKey != null) {
                confirmButton.setEnabled(false);
                analytics.getEvents().onNext(trackerKey);
            }
        }
    };
}
