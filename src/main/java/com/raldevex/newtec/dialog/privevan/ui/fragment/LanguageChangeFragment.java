/*
 * Lets the user pick an app language from the paired language_keys and language_values resource
 * arrays and applies the choice on save. setupViews builds one LanguageItem per key and marks the
 * one equal to the stored language; the list adapter draws the selected row with swapped colours.
 * Tapping a row moves the single selection, and the save button applies the new language and fires
 * startClicks only when the chosen key differs from the current one, then leaves the screen.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.atar.fragment.BaseAtarFragment;
import wizard.events.WizardEvents;
import app.core.ThemeApplier;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;

import java.util.ArrayList;

public class LanguageChangeFragment extends BaseAtarFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    //region Inner classes

    private class LanguageItem {

        //region Private fields

        private String key;
        private String label;
        private boolean selected;

        //endregion

        //region Constructors

        public LanguageItem(String key, String label, boolean selected) {
            this.key = key;
            this.label = label;
            this.selected = selected;
        }

        //endregion

        //region Getters and setters

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        //endregion
    }

    private class ItemViewHolder {

        //region Public fields

        public TextView textView;

        //endregion

        //region Constructors

        public ItemViewHolder(View view) {
            this.textView = view.findViewById(R.id.textViewItemValue);
        }

        //endregion
    }

    /**
     * Holds the same list that onItemClick changes, so notifyDataSetChanged is enough to redraw
     * the selection.
     */
    private class LanguageAdapter extends BaseAdapter {

        //region Private fields

        LayoutInflater inflater;
        ArrayList<LanguageItem> items;

        //endregion

        //region Constructors

        public LanguageAdapter(ArrayList<LanguageItem> items) {
            super();
            this.items = items;
            inflater = LayoutInflater.from(requireContext());
        }

        //endregion

        //region Public methods

        @Override
        public LanguageItem getItem(int position) {
            return items.get(position);
        }

        //endregion

        //region Overridden methods

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemViewHolder holder;
            // Only new rows are inflated and tagged with a holder; recycled rows take the holder
            // back from their tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_language, parent, false);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            LanguageItem item = items.get(position);
            holder.textView.setText(item.getLabel());

            // The selected row gets the button background with white text; every other row gets a
            // white background with black text.
            holder.textView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(),
                    item.isSelected() ? R.color.default_button_bg_color : R.color.atar_white_color));

            holder.textView.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(),
                    item.isSelected() ? R.color.atar_white_color : R.color.atar_black_color));

            return view;
        }

        //endregion

        //region Public methods

        public LanguageItem getSelectedItem() {
            // Returns the first selected item, or null when none is selected; onItemClick keeps at
            // most one selected.
            for (LanguageItem item : items) {
                if (item.isSelected()) {
                    return item;
                }
            }
            return null;
        }

        //endregion
    }

    //endregion

    //region Private fields

    private ATARButton saveButton;
    private ListView languageList;
    private LanguageAdapter languageAdapter;
    private ArrayList<LanguageItem> languages;
    private final WizardEvents restartEvents = WizardEvents.INSTANCE;

    //endregion

    //region Private methods

    private void setupViews(View view) {
        requireActivity().setTitle(getString(R.string.change_language));
        saveButton = view.findViewById(R.id.buttonSave);
        saveButton.setText(getString(R.string.save));
        saveButton.setOnClickListener(this);

        languageList = view.findViewById(R.id.listViewContent);

        String[] languageKeys = getResources().getStringArray(R.array.language_keys);
        String[] languageValues = getResources().getStringArray(R.array.language_values);
        languages = new ArrayList<>();

        // Index i pairs a key with its label, so the values array must be at least as long as the
        // keys array. With the stored language "en" and keys "en" and "fr", only the first row
        // starts selected; if no key matches, no row is selected.
        for (int i = 0; i < languageKeys.length; i++) {
            languages.add(new LanguageItem(languageKeys[i], languageValues[i],
                    ThemeApplier.getLanguage().equals(languageKeys[i])));
        }

        // A new adapter for each view, so the list shown and saved is the one that taps edit.
        languageAdapter = new LanguageAdapter(languages);

        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(this);
    }

    //endregion

    //region Overridden methods

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onClick(View view) {
        LanguageItem selectedItem = languageAdapter.getSelectedItem();
        // With no language selected (the stored one is not offered) the language stays as it is.
        String key = selectedItem != null ? selectedItem.getKey() : ThemeApplier.getLanguage();

        Context context = requireContext();
        String currentLanguage = ThemeApplier.getLanguage();

        // Equal keys skip this block, so an unchanged choice is neither applied again nor followed
        // by startClicks.
        if (!currentLanguage.equals(key)) {
            ThemeApplier.setLanguage(key);
            // Applied to both the activity and the application context before startClicks is
            // fired.
            ThemeApplier.apply(requireActivity());
            ThemeApplier.apply(context.getApplicationContext());
            restartEvents.getStartClicks().onNext(kotlin.Unit.INSTANCE);
        }

        // Leaves the screen whether or not the language changed.
        requireActivity().onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Selects exactly the tapped position and clears all the others.
        for (int j = 0; j < languages.size(); j++) {
            languages.get(j).setSelected(j == position);
        }
        languageAdapter.notifyDataSetChanged();
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_language_change;
    }

    //endregion
}
