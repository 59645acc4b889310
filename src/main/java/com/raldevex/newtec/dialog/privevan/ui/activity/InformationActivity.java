/*
 * Activity that hosts one of four information screens (about, terms and conditions, language
 * change, settings), chosen by a flag string in an Intent extra. createIntent stores the flag
 * under a private extra key. onCreate reads it back and swaps the matching fragment into
 * frameLayoutContent. Every destroy clears the IS_LANGUAGE_FROM_INITIAL preference, and a
 * finishing pause plays a slide-out transition.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.AppPreferences;
import app.core.BooleanKey;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.fragment.AppInfoFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.LanguageChangeFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.SettingsFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.TermsAndConditionsFragment;

public class InformationActivity extends PriveVanBaseActivity {

	public static final String FLAG_LANGUAGE_CHANGE = "com.raldevex.newtec.dialog." +
					"privevan.ui.activity.flag_language_change";

	public static final String FLAG_TERMS_AND_CONDITIONS = "com.raldevex.newtec.dialog." +
					"privevan.ui.activity.flag_terms_and_conditions";

	public static final String FLAG_ABOUT = "com.raldevex.newtec.dialog.privevan.ui.activity.flag_about";

	public static final String FLAG_SETTINGS = "com.raldevex.newtec.dialog.privevan.ui.activity.flag_settings";

	private static final String EXTRA_INFORMATION_ACTIVITY_FLAGS =  "com.raldevex.newtec." +
					"dialog.privevan.ui.activity.InformationActivity";


	/**
	 * If the extra is absent, the string stays empty. A null value is skipped. Both cases, like an
	 * unknown flag, leave the frame without a new fragment.
	 */
	private void showFragmentFromExtras() {
		Bundle bundle = this.getIntent().getExtras();
		String showFragment = "";

		if (bundle != null && bundle.containsKey(EXTRA_INFORMATION_ACTIVITY_FLAGS))
			showFragment = bundle.getString(EXTRA_INFORMATION_ACTIVITY_FLAGS);

		if (showFragment != null) {
			if(showFragment.equals(FLAG_ABOUT)) {
				showFragment(new AppInfoFragment());
			}

			if(showFragment.equals(FLAG_TERMS_AND_CONDITIONS))
				showFragment(new TermsAndConditionsFragment());

			if(showFragment.equals(FLAG_LANGUAGE_CHANGE))
				showFragment(new LanguageChangeFragment());

			if(showFragment.equals(FLAG_SETTINGS)) {
				showFragment(new SettingsFragment());
				// Settings is the only screen shown without the toolbar.
				toolbar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_information;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs on every creation, including recreation, so the flag's fragment is swapped in each
		// time.
		showFragmentFromExtras();
	}

	/**
	 * The flag should be one of the four FLAG_ constants. Any other value is stored but later
	 * shows nothing.
	 */
	public static Intent createIntent(Context context, String flag) {
		Intent intent = new Intent();
		intent.setClass(context, InformationActivity.class);
		intent.putExtra(EXTRA_INFORMATION_ACTIVITY_FLAGS, flag);
		return intent;
	}

	private void showFragment(Fragment fragment) {
		replaceFragment(R.id.frameLayoutContent, fragment);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleared on every destroy, including recreation after a configuration change, not only
		// when the user leaves.
		AppPreferences.removeKeys(BooleanKey.IS_LANGUAGE_FROM_INITIAL);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Checked so that a pause which keeps the activity alive plays no exit animation.
		if (this.isFinishing()){
			overridePendingTransition(R.anim.move_left_in, R.anim.move_right_out);
		}
	}
}
