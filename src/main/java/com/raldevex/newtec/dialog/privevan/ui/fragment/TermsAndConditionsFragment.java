/*
 * Shows the terms and conditions in a WebView, using a language-specific HTML asset when one
 * exists and the default asset otherwise. The file name is derived from the stored language,
 * checked against the asset root listing and loaded through the android_asset URL.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.atar.fragment.BaseAtarFragment;
import app.core.ThemeApplier;

import com.raldevex.newtec.dialog.privevan.R;

import java.io.IOException;

public class TermsAndConditionsFragment extends BaseAtarFragment {

    //region Private fields

    private WebView webView;

    //endregion

    //region Private methods

    private void loadDisclaimer(View view) {
        requireActivity().setTitle(getResources().getString(R.string.terms_and_conditions));
        webView = (WebView) view.findViewById(R.id.webViewContent);
        String disclaimerFileName = "disclaimerPP.html";
        // Only the part before the first underscore is used. For example, "de_AT" gives "de", and
        // the name becomes "disclaimerPPde.html".
        String[] language = ThemeApplier.getLanguage().split("_");
        if (language.length > 0) {
            String lang = language[0];
            // Language specific file name: the language code is inserted before the extension
            disclaimerFileName = disclaimerFileName.replace(".html", lang + ".html");
        }
        boolean match = false;

        try {
            // If the asset listing fails, match stays false and the default file is loaded.
            String[] files = getActivity().getAssets().list("");
            for (String file : files) {
                if (file.equals(disclaimerFileName)) {
                    match = true;
                    webView.loadUrl("file:///android_asset/" + disclaimerFileName);
                }
            }
        } catch (IOException e) {
            // falls back to the default disclaimer below
        }

        if (!match)
            webView.loadUrl("file:///android_asset/" + "disclaimerPP.html");
    }

    //endregion

    //region Overridden methods

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDisclaimer(view);
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_terms_and_conditions;
    }

    //endregion
}
