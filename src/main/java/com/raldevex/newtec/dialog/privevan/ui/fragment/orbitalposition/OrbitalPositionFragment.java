/*
 * Lets the user set an orbital position as degrees from 0 to 180 plus an east or west hemisphere.
 * onCreateView finds the views and wires the three buttons, then onActivityCreated runs
 * validateOrbitalPosition, bindViewContent and bindListeners in that order.
 * validateOrbitalPosition takes the starting values from master-app preferences or from cached
 * preferences and writes them to the data source's current target, or shows an error dialog that
 * returns to the master app. Later edits are written to the current target and to cached
 * preferences. The skip-to-Esn0 button runs a chain of modem calls held in a CompositeDisposable
 * that onPause clears.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.orbitalposition;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.sky.coord.Hemisphere;
import app.atar.fragment.BaseAtarFragment;
import app.sky.util.NumberUtils;
import app.modem.installation.ModemInstallationKt;
import wizard.events.WizardEvents;
import app.certification.service.ModemClient;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.DoubleRangeInputFilter;
import app.core.FloatKey;
import app.core.IntKey;
import app.core.NetworkChangeReceiver;
import app.core.NumberFormatter;
import app.core.StringKey;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.atarspacekit.ui.view.ATARSwitch;
import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.view.SFEditText;

import io.reactivex.disposables.CompositeDisposable;

import java.util.regex.Pattern;

/**
 * Implements the switch listener so bindListeners can register the fragment itself on
 * directionSwitch, with hemisphere changes arriving in onStateChanged.
 */
public class OrbitalPositionFragment extends BaseAtarFragment implements ATARSwitch.SwitchStateListener {
    private ATARTextView messageView;
    private ATARTextView degreesTitleLabel;
    private ATARTextView directionTitleLabel;
    private SFEditText degreesEditText;
    private ATARSwitch directionSwitch;
    private ATARButton confirmButton;
    private ATARButton skipButton;
    private ATARButton skipToEsn0Button;

    /**
     * Resolved starting degrees; validateOrbitalPosition overwrites the 0 default before
     * bindViewContent formats it into the edit text.
     */
    private float orbitalPositionDegrees = 0f;
    private Hemisphere hemisphere = Hemisphere.EAST;
    /**
     * Kept so onDestroyView can dismiss a dialog still on screen.
     */
    private AlertDialog errorDialog;
    /**
     * Reset to null on each validation and read later by the dialog callbacks, which pass it to
     * returnToMasterApp.
     */
    private String errorTitle = null;

    private final WizardEvents wizardEvents = WizardEvents.INSTANCE;

    /**
     * Holds the skip-to-Esn0 subscription so that onPause can dispose of it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True only when all three cached IDs differ from the -1 default and the incline offset is
     * nonzero, so a stored offset of exactly 0f counts as missing. It gates both the skip-to-Esn0
     * button's enabled state and the chain it starts.
     */
    private boolean hasCachedInstallData() {
        int cachedODUTypeID = AppPreferences.getInt(IntKey.CACHED_ODU_TYPE_ID, -1);
        int cachedCarrierBeamID = AppPreferences.getInt(IntKey.CACHED_CARRIER_BEAM_ID, -1);
        int cachedPointingCarrierID = AppPreferences.getInt(IntKey.CACHED_POINTING_CARRIER_ID, -1);
        float cachedRearPanelInclineOffset = AppPreferences.getFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET, 0f);

        return (cachedODUTypeID != -1 && cachedCarrierBeamID != -1 && cachedPointingCarrierID != -1 && cachedRearPanelInclineOffset != 0f);
    }

    public static OrbitalPositionFragment newInstance() {
        OrbitalPositionFragment fragment = new OrbitalPositionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tag 101 is set on the degrees field in bindViewContent; a view with any other tag is
     * ignored.
     */
    private void onDegreesEditDone(SFEditText editText) {
        int tag = ((Integer) editText.getTag()).intValue();
        if (tag == 101) {
            saveOrbitalPosition();
        }
    }

    /**
     * The local variable shadows the field, so only the target and the cache change here. Text
     * that fails to parse, such as an empty field or a lone ".", is dropped silently and nothing
     * is saved. The hemisphere is not saved here; onStateChanged does that.
     */
    private void saveOrbitalPosition() {
        try {
            float orbitalPositionDegrees = Float.parseFloat(this.degreesEditText.getText().toString());
            App.instance.getDataSource().getCurrentTarget().setAngle(orbitalPositionDegrees);
            AppPreferences.setFloat(FloatKey.CACHED_ORBITAL_POSITION_DEGREES, orbitalPositionDegrees);
        } catch (NumberFormatException unused) {
        }
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_orbital_position;
    }

    private void setupDegreesEditText(SFEditText editText) {

        // On the Done action the value is saved and the cursor hidden. Returning false leaves the
        // action unconsumed, so the default handling still runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SFEditText editText = (SFEditText) textView;
                    OrbitalPositionFragment.this.onDegreesEditDone(editText);
                    editText.setCursorVisible(false);
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field needs no separator fix and would make the replace below
                // pointless.
                if (editable.length() == 0) {
                    return;
                }

                String editedText = editable.toString();

                // Accept a comma as decimal separator by replacing it with a dot
                if (Pattern.matches(".*,.*", editedText)) {
                    // Only the first comma is replaced per call, for example "12,5" becomes
                    // "12.5". Editing the Editable inside afterTextChanged notifies the watchers
                    // again, so a further comma is handled on the next pass.
                    int decimalCharIndex = editedText.indexOf(",");
                    editable.replace(decimalCharIndex, decimalCharIndex + 1, ".");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        // A tap on a field that is not focusable counts as finishing the edit and saves the value.
        // The cursor is shown only when the field can take focus.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SFEditText editText = (SFEditText) view;
                boolean isFocusable = editText.isFocusable();
                if (!isFocusable) {
                    OrbitalPositionFragment.this.onDegreesEditDone(editText);
                }
                editText.setCursorVisible(isFocusable);
            }
        });
    }

    private void setSwitchPosition(ATARSwitch.SwitchState switchState) {
        this.directionSwitch.setSwitchState(switchState);
    }

    /**
     * Resolves degrees and hemisphere with the master-app values first and the cached ones second.
     * Outside the master app, unset values fall back to 0 and EAST. Then either the target is
     * updated or an error dialog is shown, depending on whether the hemisphere is defined and the
     * master degrees are in range.
     */
    protected void validateOrbitalPosition() {
        Hemisphere hemisphere;
        // 361.0707F is the stored default that marks an unset orbital position
        this.orbitalPositionDegrees = AppPreferences.getFloat(FloatKey.MASTER_APP_ORBITAL_POSITION_DEGREES, 361.0707F);
        Hemisphere masterHemisphere = Hemisphere.parse(AppPreferences.getString(StringKey.MASTER_APP_ORBITAL_POSITION_HEMISPHERE));
        float masterDegrees = this.orbitalPositionDegrees;
        if (masterDegrees == 361.0707F || masterHemisphere == Hemisphere.UNDEFINED) {
            // When launched from the master app there is no cache fallback: its hemisphere is
            // kept, so a missing one stays UNDEFINED and leads to an error below.
            if (!NumberFormatter.isStartedFromMasterApp()) {
                this.orbitalPositionDegrees = AppPreferences.getFloat(FloatKey.CACHED_ORBITAL_POSITION_DEGREES, 361.0707F);
                hemisphere = Hemisphere.parse(AppPreferences.getString(StringKey.CACHED_ORBITAL_POSITION_HEMISPHERE));
            } else {
                hemisphere = masterHemisphere;
            }

            this.hemisphere = hemisphere;
        } else {
            // The master app supplied both values, so the degrees field and the direction switch
            // are locked and the user cannot override them.
            this.degreesEditText.setEnabled(false);
            this.hemisphere = masterHemisphere;
            this.directionSwitch.setEnabled(false);
        }

        // Outside the master app these fallbacks guarantee a defined hemisphere, and
        // degreesInRange stays true below, so that path always reaches the branch that updates the
        // target.
        if (!NumberFormatter.isStartedFromMasterApp()) {
            if (this.orbitalPositionDegrees == 361.0707F) {
                this.orbitalPositionDegrees = 0f;
            }

            if (this.hemisphere == Hemisphere.UNDEFINED) {
                this.hemisphere = Hemisphere.EAST;
            }
        }

        boolean degreesInRange = true;
        // Only master-app launches check the range, and they re-read the master key. A missing
        // value keeps the 361.0707F default, which is above 180 and so fails the check.
        if (NumberFormatter.isStartedFromMasterApp()) {
            masterDegrees = AppPreferences.getFloat(FloatKey.MASTER_APP_ORBITAL_POSITION_DEGREES, 361.0707F);
            degreesInRange = masterDegrees >= 0.0F && masterDegrees <= 180.0F;
        }

        String message = null;
        this.errorTitle = null;
        // Example from the master app: hemisphere UNDEFINED with 45 degrees gives the hemisphere
        // error; WEST with 200 degrees gives the degrees error; UNDEFINED with a missing degrees
        // value gives the combined error in the final branch. Only a defined hemisphere with
        // degrees in range reaches the target update.
        if (this.hemisphere == Hemisphere.UNDEFINED && degreesInRange) {
            this.errorTitle = getString(R.string.error_app_invalid_orbital_hemisphere);
            message = getString(R.string.error_app_invalid_orbital_hemisphere_message);
        } else if (this.hemisphere != Hemisphere.UNDEFINED && !degreesInRange) {
            this.errorTitle = getString(R.string.error_app_invalid_orbital_degrees);
            message = getString(R.string.error_app_invalid_orbital_degrees_message);
        } else if (this.hemisphere != Hemisphere.UNDEFINED || degreesInRange) {
            App.instance.getDataSource().getCurrentTarget().setAngle(this.orbitalPositionDegrees);
            App.instance.getDataSource().getCurrentTarget().setHemisphere(this.hemisphere);
        } else {
            this.errorTitle = getString(R.string.error_app_invalid_orbital_hemisphere_degrees);
            message = getString(R.string.error_app_invalid_orbital_hemisphere_degrees_message);
        }

        // OK and cancel, such as the back key, both leave for the master app with false and the
        // stored title. The dialog is shown before bindViewContent runs.
        if (message != null) {
            this.errorDialog = new android.app.AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        App.instance.returnToMasterApp(OrbitalPositionFragment.this.getContext(), false, errorTitle);
                    })
                    .setOnCancelListener(dialog ->
                            App.instance.returnToMasterApp(OrbitalPositionFragment.this.getActivity(), false, errorTitle)
                    ).create();
            this.errorDialog.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when the user returns from another
        // screen.
        this.requireActivity().setTitle(getString(R.string.orbital_position_screen_title));
    }

    protected void bindViewContent() {
        Button leftChild;

        this.messageView.setTextFromResource(R.string.orbital_position_screen_description, R.dimen.orbital_position_label_text_size, R.color.black_text_color);
        this.degreesTitleLabel.setTextFromResource(R.string.orbital_position_screen_degrees_label_text, R.dimen.orbital_position_label_text_size, R.color.black_text_color);
        this.directionTitleLabel.setTextFromResource(R.string.orbital_position_screen_direction_label_text, R.dimen.orbital_position_label_text_size, R.color.black_text_color);
        // Decimal numeric keyboard with a Done action. The input filter is given the same 0 to 180
        // bounds that validateOrbitalPosition checks for master-app values.
        this.degreesEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.degreesEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.degreesEditText.setSingleLine();
        this.degreesEditText.setStyledText("", R.dimen.settings_normal_text_size, R.color.black_text_color);
        this.degreesEditText.setText(NumberUtils.formatDecimal(this.orbitalPositionDegrees, 3));
        this.degreesEditText.setCursorVisible(false);
        // This tag value is what onDegreesEditDone checks before saving.
        this.degreesEditText.setTag(101);
        this.degreesEditText.setGravity(Gravity.CENTER);
        this.degreesEditText.setFilters(new InputFilter[] {new DoubleRangeInputFilter(0.0d, 180.0d)});

        leftChild = (Button) this.directionSwitch.getLeftChild();
        Button rightChild = (Button) this.directionSwitch.getRightChild();
        leftChild.setText(R.string.orbital_position_screen_direction_east_text);
        rightChild.setText(R.string.orbital_position_screen_direction_west_text);

        // WEST maps to RIGHT and every other hemisphere to LEFT, the same mapping onStateChanged
        // reverses with LEFT meaning EAST.
        setSwitchPosition(this.hemisphere == Hemisphere.WEST ? ATARSwitch.SwitchState.RIGHT : ATARSwitch.SwitchState.LEFT);

        this.confirmButton.setText(getResources().getString(R.string.orbital_position_screen_confirm_button_title));

        this.skipButton.setText(getResources().getString(R.string.orbital_position_screen_skip_button_title));

        this.skipToEsn0Button.setText(getResources().getString(R.string.orbital_position_screen_skip_to_esn0_button_title));
        // Enabled only when a pointing installation was started earlier and all cached install
        // data is present.
        this.skipToEsn0Button.setEnabled(AppPreferences.getBoolean(BooleanKey.DID_START_POINTING_INSTALLATION) && hasCachedInstallData());

        ATARSwitch.SwitchState switchState = (this.hemisphere == Hemisphere.WEST) ? ATARSwitch.SwitchState.RIGHT : ATARSwitch.SwitchState.LEFT;
        this.directionSwitch.setSwitchState(switchState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Validation must run first because bindViewContent reads orbitalPositionDegrees and
        // hemisphere. Listeners are bound last, so the initial switch state is set before this
        // fragment is registered as the switch listener.
        validateOrbitalPosition();
        bindViewContent();
        bindListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    private void bindListeners() {
        setupDegreesEditText(degreesEditText);
        this.directionSwitch.setListener(this);
    }

    /**
     * Saves the typed degrees before posting the analytics event, so the target already holds the
     * value when the event is handled.
     */
    private View.OnClickListener confirmClickListener = v -> {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        saveOrbitalPosition();
        analytics.getEvents().onNext("OrbitalPositionConfirmButtonUri");
    };

    /**
     * Posts only the analytics event and saves nothing.
     */
    private View.OnClickListener skipClickListener = v -> analytics.getEvents().onNext("OrbitalPositionSkipButtonUri");

    /**
     * Needs both Wi-Fi and complete cached install data. Otherwise it posts the same event string
     * as the confirm button but without saving the degrees.
     */
    private void onSkipToEsn0Clicked() {
        if (NetworkChangeReceiver.isWifiConnected(requireContext()) && hasCachedInstallData()) {
            wizardEvents.getProgressMessages().onNext(getResources().getString(R.string.progress_dialog_get_network_data));
            final ModemClient session = App.instance.getModemClient();

            // Each step starts only after the previous one succeeds and ignores its result. The
            // order is: restart the installation, record the modem time as the installation start
            // time, sync the device state, set the cached ODU type and beam, sync again, and start
            // pointing with the cached carrier. A failure at any step skips the rest and is only
            // logged. Success posts the skip-to-Esn0 event.
            this.disposables.add(session.restartInstallation()
                    .flatMap(response -> ModemInstallationKt.fetchModemTime()
                            .doOnSuccess(modemTime -> App.instance.getDataSource().setInstallationStartTime(modemTime))
                    )
                    .flatMap(response -> session.syncDeviceState()
                            .flatMap(result -> session.setActiveOduType(AppPreferences.getInt(IntKey.CACHED_ODU_TYPE_ID, -1)))
                            .flatMap(result -> session.setActiveBeam(AppPreferences.getInt(IntKey.CACHED_CARRIER_BEAM_ID, -1)))
                            .flatMap(result -> session.syncDeviceState())
                            .flatMapSingle(result -> {
                                int cachedPointingCarrierID = AppPreferences.getInt(IntKey.CACHED_POINTING_CARRIER_ID, -1);
                                return session.startPointing(cachedPointingCarrierID);
                            })
                    ).subscribe(
                            result -> analytics.getEvents().onNext("OrbitalPositionSkipToEsn0ButtonUri"),
                            e -> Log.e("restartInstall", e.getMessage(), e)
                    ));
        } else {
            analytics.getEvents().onNext("OrbitalPositionConfirmButtonUri");
        }
    }

    private View.OnClickListener skipToEsn0ClickListener = v -> onSkipToEsn0Clicked();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the base class is cast to RelativeLayout, so the layout root must be one
        // or this throws a ClassCastException.
        RelativeLayout relativeLayout = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        relativeLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.start_view_bg_color));

        ScrollView scrollView = (ScrollView) relativeLayout.findViewById(R.id.orbital_position_scrollview);
        this.messageView = (ATARTextView) relativeLayout.findViewById(R.id.orbital_position_message_textview);
        this.degreesTitleLabel = (ATARTextView) relativeLayout.findViewById(R.id.orbital_position_degrees_title_label);
        this.directionTitleLabel = (ATARTextView) relativeLayout.findViewById(R.id.orbital_position_direction_title_label);
        this.degreesEditText = (SFEditText) relativeLayout.findViewById(R.id.orbital_position_degrees_edittext);
        this.directionSwitch = (ATARSwitch) relativeLayout.findViewById(R.id.orbital_position_direction_switch);
        this.confirmButton = (ATARButton) relativeLayout.findViewById(R.id.orbital_position_confirm_button);
        // The buttons are wired here, while the edit text and switch listeners are attached later
        // in bindListeners.
        this.confirmButton.setOnClickListener(confirmClickListener);

        this.skipButton = (ATARButton) relativeLayout.findViewById(R.id.orbital_position_skip_button);
        this.skipButton.setOnClickListener(skipClickListener);

        this.skipToEsn0Button = (ATARButton) relativeLayout.findViewById(R.id.orbital_position_skip_to_esn0_button);
        this.skipToEsn0Button.setOnClickListener(skipToEsn0ClickListener);

        return relativeLayout;
    }

    @Override
    public void onStateChanged(ATARSwitch.SwitchState switchState) {
        // LEFT means EAST and any other state WEST. The cached string is what
        // validateOrbitalPosition parses on the next launch that is not from the master app.
        Hemisphere hemisphere = switchState == ATARSwitch.SwitchState.LEFT ? Hemisphere.EAST : Hemisphere.WEST;

        App.instance.getDataSource().getCurrentTarget().setHemisphere(hemisphere);
        AppPreferences.setString(StringKey.CACHED_ORBITAL_POSITION_HEMISPHERE, hemisphere.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed so that it does not outlive the fragment's view.
        if (this.errorDialog != null) {
            this.errorDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing disposes of a running skip-to-Esn0 chain, which is not restarted on resume but
        // stays usable for new clicks.
        this.disposables.clear();
    }
}
