/*
 * Shows an info message and the app version inside the root view that the base fragment's
 * onCreateView builds. Both labels are looked up by id in that root and styled from this app's
 * string, dimension and colour resources.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.atar.fragment.BaseAtarFragment;
import app.core.NumberFormatter;

import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;

public class InfoFragment extends BaseAtarFragment {

    /**
     * Assigned in onCreateView; it stays null until then, or if the layout has no view with that
     * id.
     */
    protected ATARTextView appVersionLabel;

    private ATARTextView messageLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The base class builds the root view; the cast assumes that root is a RelativeLayout and
        // throws ClassCastException if it is not.
        RelativeLayout resultView = (RelativeLayout)super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        LinearLayout contentLayout = (LinearLayout) resultView.findViewById(R.id.infoContentLayout);

        messageLabel = (ATARTextView)resultView.findViewById(R.id.infoMessageTextView);

        // Each label may be absent from the inflated layout, so it is null-checked before it is
        // styled.
        if (messageLabel != null) {
            messageLabel.setTextFromResource(R.string.info_view_message,
                    R.dimen.info_message_text_size,
                    R.color.gray_text_color);
        }

        appVersionLabel = (ATARTextView)resultView.findViewById(R.id.infoAppVersionTextView);

        // The version label is left untouched when the formatter returns null or the layout has no
        // version label.
        String appVersion =  NumberFormatter.getAppVersion(getContext());
        if(appVersion != null && appVersionLabel != null)
            appVersionLabel.setTextAndStyle(appVersion, R.dimen.info_app_version_label_text_size, R.color.black_text_color);
        return resultView;
    }

    protected int layoutResource() {
        throw new AbstractMethodError();
    }
}
