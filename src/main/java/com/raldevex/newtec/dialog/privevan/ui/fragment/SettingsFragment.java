/*
 * Settings screen for an antenna offset text field and two switches, manual mode and demo mode,
 * all backed by AppPreferences. Views are found and listeners attached in onCreateView, titles are
 * styled in onViewCreated, and stored values are loaded into the views in onActivityCreated. The
 * manual switch writes every change straight to preferences. The demo switch writes only when the
 * value differs from the stored one, and then resets the modem client. The offset is saved as raw
 * text when the keyboard's done action fires or when the field is clicked while not focusable.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import app.atar.fragment.BaseAtarFragment;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.StringKey;

import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.view.SFEditText;

import java.util.Locale;

public class SettingsFragment extends BaseAtarFragment {
    private ATARTextView offsetTitle;
    private ATARTextView manualModeTitle;
    private ATARTextView demoModeTitle;
    private SFEditText offsetEditText;
    private Switch manualModeSwitch;
    private Switch demoModeSwitch;
    protected LinearLayout contentLayout;

    /**
     * This only attaches listeners. The initial text and tag are set later in onActivityCreated through
     * configureOffsetField.
     */
    private void initOffsetField() {
        setupOffsetEditor(offsetEditText);
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title views are assigned in onCreateView, which runs before onViewCreated.
        offsetTitle.setTextFromResource(R.string.settings_offset_title,
                R.dimen.settings_title_text_size, R.color.gray_text_color);
        manualModeTitle.setTextFromResource(R.string.settings_manual_mode_title,
                R.dimen.settings_title_text_size, R.color.gray_text_color);
        demoModeTitle.setTextFromResource(R.string.settings_demo_mode_title,
                R.dimen.settings_title_text_size, R.color.gray_text_color);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The switches' checked state is set in onActivityCreated after onCreateView has attached the listeners. Those
        // listeners fire and write back the same stored values; the demo switch acts only on a
        // change, so opening the screen keeps the session.
        boolean isManualMode = AppPreferences.getBoolean(BooleanKey.MANUAL_MODE);
        boolean isDemoMode = AppPreferences.getBoolean(BooleanKey.DEMO_MODE);
        manualModeSwitch.setChecked(isManualMode);
        demoModeSwitch.setChecked(isDemoMode);
        // The default is zero with one decimal in German formatting, which gives "0,0" with a
        // decimal comma.
        String offset = AppPreferences.getString(StringKey.ANTENNA_OFFSET,
                String.format(Locale.GERMANY, "%.1f", 0d));
        // Tag 103 is the value saveAntennaOffset checks before it saves.
        configureOffsetField(offsetEditText, offset, 103);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The view returned by the base class is cast to RelativeLayout, so the layout's root must
        // be one.
        RelativeLayout rootLayout = (RelativeLayout) super.onCreateView(
                layoutInflater,
                container,
                savedInstanceState
        );
        contentLayout = rootLayout.findViewById(R.id.settings_content_layout);
        offsetTitle = (ATARTextView) contentLayout.findViewById(R.id.settings_offset_textview);
        offsetEditText = (SFEditText) contentLayout.findViewById(R.id.settings_antenna_offset_edittext);
        manualModeTitle = (ATARTextView) contentLayout.findViewById(R.id.settings_manual_mode_title_textview);
        manualModeSwitch = (Switch) contentLayout.findViewById(R.id.settings_manual_mode_switch);
        // Every checked change is written at once, with no comparison to the stored value.
        manualModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> AppPreferences.setBoolean(BooleanKey.MANUAL_MODE, isChecked));
        demoModeTitle = (ATARTextView) contentLayout.findViewById(R.id.settings_demo_mode_title_textview);
        demoModeSwitch = (Switch) contentLayout.findViewById(R.id.settings_demo_mode_switch);
        demoModeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only a real change persists the flag and resets the modem client, so switching off
            // and on again resets it twice.
            if (isChecked != AppPreferences.getBoolean(BooleanKey.DEMO_MODE)) {
                AppPreferences.setBoolean(BooleanKey.DEMO_MODE, isChecked);
                App.instance.resetModemClient();
            }
        });
        initOffsetField();
        return rootLayout;
    }

    /**
     * The tag parameter is stored on the view; it is not an antenna offset value.
     */
    private void configureOffsetField(SFEditText editText, String text, int tag) {
        // Single-line text input without suggestions and with a done key. The text is stored as
        // typed; nothing here parses it as a number.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setSingleLine();
        editText.setStyledText(text, R.dimen.settings_normal_text_size,
                R.color.black_text_color);
        editText.setTag(tag);
    }

    private void setupOffsetEditor(SFEditText editText) {
        // Returning false leaves the done action unconsumed, so the editor's default handling
        // still runs.
        editText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SFEditText et = (SFEditText) view;
                saveAntennaOffset(et);
                et.setCursorVisible(false);
            }
            return false;
        });
        // A click on a field that cannot take focus saves at once. On a focusable field, it only
        // shows the cursor, and saving waits for done.
        editText.setOnClickListener(view -> {
            SFEditText et = (SFEditText) view;
            if (!et.isFocusable()) {
                saveAntennaOffset(et);
            } else {
                et.setCursorVisible(true);
            }
        });
    }

    private void saveAntennaOffset(SFEditText editText) {
        // 103 is the tag given to the antenna offset field
        if (((Integer) editText.getTag()).intValue() == 103) {
            AppPreferences.setString(StringKey.ANTENNA_OFFSET, editText.getText().toString());
        }
    }
}
