/*
 * Shows an about screen. Once the view exists, it puts the app version string, styled with a fixed
 * text size and color, into a text view. It then sets the activity title to the about string.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.atar.fragment.BaseAtarFragment;
import app.core.NumberFormatter;

import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;

public class AppInfoFragment extends BaseAtarFragment {

    private ATARTextView appVersionTextView;

    @Override
    protected int layoutResource() {
        return R.layout.details_application_rich;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAppVersion(view);
    }

    private void showAppVersion(View rootView) {
        appVersionTextView = rootView.findViewById(R.id.infoAppVersionTextView);
        final String appVersionText = NumberFormatter.getAppVersion(requireContext());
        // The version is written only when both the string and the view are present. The title
        // below is set either way, so it still appears when the version cannot be shown.
        if (appVersionText!=null &&  appVersionTextView != null) {
            appVersionTextView.setTextAndStyle(appVersionText,
                    R.dimen.info_app_version_label_text_size, R.color.black_text_color);
        }
        //Setting Title in Title Bar
        requireActivity().setTitle(getResources().getString(R.string.about));
    }
}
