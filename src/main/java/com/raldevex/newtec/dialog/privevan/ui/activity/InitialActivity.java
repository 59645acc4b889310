/*
 * Launcher screen that hosts InitialFragment, handles ntc-pnp deep links, and lets the wizard
 * start only once camera, location and storage permissions are granted, location services are on
 * and the terms are accepted. The start button's navigation event runs checkPermissionsAndProceed,
 * which opens TermsAcceptanceFragment, steps the wizard forward or shows a pop-up. Dismissing a
 * pop-up re-enables start. After the permission-denied pop-up, dismissal begins a request chain:
 * location, then camera, then storage, with each result triggering the next request.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import dialogs.popup.BasePopUpDialog;
import dialogs.popup.PopUpTag;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.NumberFormatter;
import app.core.StringKey;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.fragment.DrawerFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.InitialFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.TermsAcceptanceFragment;

import kotlin.Unit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This is the initial launcher activity class.
 * It also handles permissions for the app.
 *
 */
public class InitialActivity extends DrawerBaseActivity {

	/**
	 * Set in onCreate. The pop-up subscriber, checkSensors and checkPermissionsAndProceed all use
	 * it, so they depend on onCreate having run.
	 */
	private InitialFragment contentFragment;


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_initial;
	}

	@Override
	public void onBackRequested() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void onNavigationEvent(String action) {
		// Action strings are compared literally, and any other action is ignored.
		if (action.equals("InitialStartButtonUri")) {
			checkPermissionsAndProceed();
		} else if (action.equals("ScrollableMessageOkButtonUri")) {
			onScrollableMessageOk();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri appLinkUri = getIntent().getData();
		if (appLinkUri != null && appLinkUri.isHierarchical()) {
			String appLinkDataStr = getIntent().getDataString();
			handleDeepLink(appLinkDataStr);
		}

		// The drawer toolbar and title stay hidden and blank on the start screen.
		// checkPermissionsAndProceed shows the toolbar again only for the terms screen.
		View drawerToolbar = findViewById(R.id.toolbar_drawer);
		titleView.setText("");
		drawerToolbar.setVisibility(View.GONE);

		contentFragment = InitialFragment.newInstance();
		FragmentReplacer.replaceFragment(
				this,
				R.id.initialFragmentContainer,
				contentFragment,
				true,
				BackwardTransactionFunction.INSTANCE
		);

		// Tells wizard event subscribers that the start screen is shown, once per creation.
		wizardEvents.getInitialScreenEvents().onNext(Unit.INSTANCE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The drawer toggle gets the first chance to handle the item.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each result in the batch starts the next request, whether it was granted or denied:
		// location leads to camera, camera leads to storage, and storage ends the chain. Each
		// request method asks only if its permission is still missing.
		for (int i = 0; i < permissions.length; i++) {
			switch (permissions[i]) {
			case Manifest.permission.ACCESS_FINE_LOCATION:
				requestCameraPermission();
				break;
			case Manifest.permission.CAMERA:
				requestStoragePermission();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The subscriber runs on the main thread because it changes the start button and may
		// request permissions.
		disposables.addAll(
				wizardEvents.getDismissPopUps()
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(event -> {
							// Any pop-up except the missing-sensors one re-enables start, so a
							// missing sensor keeps the button disabled.
							if (event.getPopUp().getPopUpTag() != PopUpTag.MISSING_SENSORS) {
								contentFragment.enableStartButton();
							}

							if (event.getPopUp().getPopUpTag() == PopUpTag.PERMISSION_DENIED_POPUP_TAG) {
								// Short-circuiting asks only for the first missing permission, and
								// the rest follow through onRequestPermissionsResult. Example:
								// location granted, camera missing: location returns false, camera
								// is requested and returns true, and storage is not asked yet.
								if (!requestLocationPermission() &&!requestCameraPermission()) {
									requestStoragePermission();
								}

							}
						}));
	}

	/**
	 * Returns true when a request was sent and false when the permission was already granted. The
	 * codes 123, 124 and 125 are not checked by the result handler, which matches on permission
	 * name instead.
	 */
	private boolean requestLocationPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
			return true;
		} else {
			return false;
		}
	}

	private boolean requestCameraPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA}, 124);
			return true;
		} else {
			return false;
		}
	}

	private boolean requestStoragePermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 125);
			return true;
		} else {
			return false;
		}
	}

	/**Checks if the required sensors are present on the system and if not starts a popup.
	 */
	public void checkSensors () {

		PackageManager packageManager = getPackageManager();
		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Without a sensor service nothing can be checked, so start is disabled and a fixed
		// English message is shown.
		if (sm == null) {
			contentFragment.disableStartButton();

			String sensorServiceMissingMessage = "Sensor service is \nunavailable";
			BasePopUpDialog.newSingleMessageInstance(sensorServiceMissingMessage, PopUpTag.MISSING_SENSORS)
							.show(getSupportFragmentManager(), "dialog");

		} else {
			List<String> sensorsMissing = new ArrayList<>();
			// A sensor counts as missing when either its feature flag is absent or no default
			// sensor of that type exists.
			if ((!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER))
					|| (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)) {
				sensorsMissing.add((getResources().getString(R.string.sensor_accelerometer)));
			}
			if ((!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))
					|| (sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)) {
				sensorsMissing.add((getResources().getString(R.string.sensor_compass)));
			}

			if ((!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE))
					|| (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null)) {
				sensorsMissing.add((getResources().getString(R.string.sensor_gyroscope)));
			}

			if (!sensorsMissing.isEmpty()) {
				contentFragment.disableStartButton();
				StringBuilder sb = new StringBuilder(getResources().getString(R.string.sensors_missing_message));

				for (String string : sensorsMissing) {
					sb.append(string).append(", ");
				}
				// The list is non-empty here, so the trailing ", " always exists to remove.
				// Example: with accelerometer and gyroscope missing, prefix + "A, G, " becomes
				// prefix + "A, G".
				sb.replace(sb.length() - 2, sb.length(), "");

				BasePopUpDialog.newSingleMessageInstance(sb.toString(), PopUpTag.MISSING_SENSORS)
								.show(getSupportFragmentManager(), "dialog");

			}
		}
	}

	private void checkPermissionsAndProceed() {
		// Toolbar and start button are turned off before the checks so a second tap cannot restart
		// the flow. The button returns when a pop-up is dismissed.
		toolbar.setVisibility(View.GONE);

		contentFragment.disableStartButton();

		int cameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		int locationPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		int storagePermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// All three permissions must already be granted. This method never requests them itself;
		// it shows the permission-denied pop-up, and that pop-up's dismissal starts the request
		// chain.
		if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
				locationPermission == PackageManager.PERMISSION_GRANTED &&
				storagePermission == PackageManager.PERMISSION_GRANTED) {
			// Even with permissions granted, location services must be on. Otherwise a pop-up is
			// shown and the wizard does not advance.
			if (!App.instance.isLocationActive()) {
				showLocationServicesDisabled();
				return;
			}

			// Until the terms are accepted, the drawer is limited to language choice and the
			// wizard progress views are hidden behind the terms screen.
			if (!AppPreferences.getBoolean(BooleanKey.DID_ACCEPT_TOS)) {
				View drawerToolbar = findViewById(R.id.toolbar_drawer);
				drawerToolbar.setVisibility(View.VISIBLE);
				toolbar.setVisibility(View.VISIBLE);
				findViewById(R.id.wizardProgressBar).setVisibility(View.GONE);
				findViewById(R.id.wizardProgressText).setVisibility(View.GONE);

				DrawerFragment drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.drawer);
				drawerFragment.restrictMenuToLanguage();

				replaceFragmentAnimated(R.id.initialFragmentContainer, new TermsAcceptanceFragment(), true);
			} else {
				// With the terms accepted, the wizard is told to step forward.
				wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
			}
		} else {
			String permissionsNotGrantedMessage = getResources().getString(
					R.string.permission_not_granted_popup_message);
			BasePopUpDialog.newSingleMessageInstance(permissionsNotGrantedMessage, PopUpTag.PERMISSION_DENIED_POPUP_TAG)
							.show(getSupportFragmentManager(), "dialog");
		}
	}

	private void showLocationServicesDisabled() {
		String message = this.getResources().getString(R.string.location_services_not_enabled_message);

		BasePopUpDialog.newSingleMessageInstance(message, PopUpTag.LOCATION_SERVICES_DISABLED_TAG)
						.show(getSupportFragmentManager(), "dialog");
	}

	private void onScrollableMessageOk() {

	}

	@SuppressWarnings("JavadocReference")
	void handleDeepLink(String appLinkDataStr) {
		String host;
		Uri uri = Uri.parse(appLinkDataStr);

		String scheme = uri.getScheme();
		// Only the ntc-pnp scheme is handled. Any other link returns here and sends no deep-link
		// event.
		if ((scheme == null) || !(scheme.equals("ntc-pnp"))) {
			return;
		}

		host = uri.getHost();
		if (host != null) {
			// The host is stored even when no query follows.
			AppPreferences.setString(StringKey.MASTER_APP_INTER_APP_URL_HOST, host);
		}

		String dataStr = uri.getQuery();
		// Without a query, no parameters are applied and no deep-link event is sent.
		if (dataStr == null) {
			return;
		}

		Map< String, String > dataPairs = null;
		// An encoding failure is printed and leaves dataPairs null. No parameters are applied, but
		// the deep-link event is still sent.
		try {
			dataPairs = NumberFormatter.splitQuery(dataStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (dataPairs != null) {
			NumberFormatter.applyQueryParameters(this, dataPairs);
		}

		wizardEvents.getDeepLinkEvents().onNext(Unit.INSTANCE);
	}
}
