/*
 * Shows the saved outcome of one installation on a results screen. A fragment is built through the
 * static factory with a start time. onCreate reads that time back from the arguments or saved
 * state, and onViewCreated uses it with the Realm opened in onCreate to load the installation.
 * Each result field becomes a label and value pair of ATARTextViews fetched through an id-to-view
 * cache: optional rows with null data are hidden, and the certification status picks the finish
 * image. The Realm lives from onCreate to onDestroy, while the view cache is emptied in
 * onDestroyView.
 */
package com.raldevex.newtec.dialog.privevan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.certification.CertificationManager;
import app.store.model.Installation;
import app.store.model.InstallationResult;
import app.store.ops.InstallationStoreKt;
import app.sky.coord.Hemisphere;

import com.raldevex.atarspacekit.ui.view.ATARTextView;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.data.util.RealmProvider;
import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.OduType;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Create instances through newInstance or factory so the start time arrives in the arguments; the
 * bare constructor alone leaves the start time at 0.
 */
public final class InstallationResultsFragment extends Fragment {
    /**
     * Returned by onCreateAnimation when a child fragment exits; see the constructor for its
     * values.
     */
    private final AlphaAnimation fadeAnimation;
    /**
     * Locale.US keeps the digits and separators the same whatever the device locale is.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
    /**
     * Opened in onCreate and closed in onDestroy, so one Realm serves every view the fragment
     * creates between those two calls.
     */
    private Realm realm;
    /**
     * Key used to look up the installation in the store; filled from the arguments or saved state
     * in onCreate.
     */
    private long installationStartTime;
    /**
     * Created lazily by findCachedView and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    public InstallationResultsFragment() {
        // Alpha goes from 1 to 1 over 500 ms, so the view stays fully opaque for the whole exit.
        fadeAnimation = new AlphaAnimation(1f, 1f);
        fadeAnimation.setDuration(500);
    }

    /**
     * Value style: the given text in the data size and black.
     */
    private final void bindDataValue(ATARTextView dataLabel, String text) {
        dataLabel.setTextAndStyle(text, R.dimen.data_screen_label_data_size, R.color.black_text_color);
    }

    /**
     * Label style: keeps the text already set in the layout but re-applies it bold, in the label
     * size and black.
     */
    private final void bindLabel(ATARTextView textLabel) {
        textLabel.applyBoldFont();
        textLabel.setTextAndStyle(textLabel.getText().toString(),
                R.dimen.data_screen_label_text_size, R.color.black_text_color);
    }

    /**
     * Delegates to the shared Factory instance, which packs the start time into the arguments.
     */
    public static final InstallationResultsFragment newInstance(long startTime) {
        return factory.create(startTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_installation_results, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over the saved state
        Bundle bundle = (getArguments() != null) ? getArguments() : savedInstanceState;
        if (bundle != null) {
            // Falls back to 0 when the key is missing; with no bundle at all the field also stays
            // 0.
            installationStartTime = bundle.getLong("installationStartTime", 0);
        }
        // Opened before onViewCreated runs, which needs it to query the installation.
        realm = RealmProvider.openRealm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the open in onCreate; the Realm outlives each view, so it is not closed in
        // onDestroyView.
        realm.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing forces fresh lookups against
        // the next view.
        clearViewCache();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An opaque no-op animation keeps a child fragment visible while its parent exits
        if (!enter && null != getParentFragment()) {
            return fadeAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no installation matches or it has no result, nothing is bound and the layout keeps
        // its inflated contents.
        Installation installation = InstallationStoreKt.getInstallation(realm, installationStartTime);
        if (installation != null) {
            InstallationResult result = installation.getInstallationResult();
            if (result != null) {
                // The result id is read as epoch milliseconds and shown as the end time.
                Date installationEndDateTime = new Date(result.getId());
                ATARTextView dataScreenInstallationTimestampTextLabel = (ATARTextView) findCachedView(R.id.dataScreenInstallationTimestampTextLabel);
                bindLabel(dataScreenInstallationTimestampTextLabel);

                String data = timestampFormat.format(installationEndDateTime);
                ATARTextView dataScreenInstallationTimestampDataLabel = (ATARTextView) findCachedView(R.id.dataScreenInstallationTimestampDataLabel);

                bindDataValue(dataScreenInstallationTimestampDataLabel, data);

                ATARTextView dataScreenOutdoorUnitTextLabel = (ATARTextView) findCachedView(R.id.dataScreenOutdoorUnitTextLabel);
                bindLabel(dataScreenOutdoorUnitTextLabel);

                // A temporary OduType is built only so its toString supplies the shown text; a
                // missing id becomes -1 and a missing description becomes "unknown".
                OduType selectedOduType = new OduType();
                Integer oduId = result.getStatus();
                selectedOduType.setOduId(oduId != null ? oduId : -1);
                String oduName = result.getName();
                selectedOduType.setDescription(oduName != null ? oduName : "unknown");

                ATARTextView dataScreenOutdoorUnitDataLabel = (ATARTextView) findCachedView(R.id.dataScreenOutdoorUnitDataLabel);

                String oduTypeString = selectedOduType.toString();

                bindDataValue(dataScreenOutdoorUnitDataLabel, oduTypeString);

                ATARTextView dataScreenBeamIDTextLabel = (ATARTextView) findCachedView(R.id.dataScreenBeamIDTextLabel);
                bindLabel(dataScreenBeamIDTextLabel);

                ATARTextView dataScreenBeamIDDataLabel = (ATARTextView) findCachedView(R.id.dataScreenBeamIDDataLabel);

                // getAttempts is shown as a plain decimal via String.valueOf.
                data = String.valueOf(result.getAttempts());
                bindDataValue(dataScreenBeamIDDataLabel, data);

                ATARTextView dataScreenOrbitalPositionTextLabel = (ATARTextView) findCachedView(R.id.dataScreenOrbitalPositionTextLabel);
                bindLabel(dataScreenOrbitalPositionTextLabel);

                Double orbitalLongitude = result.getLatency();
                // A null value is shown as 0.0 rather than hiding the row.
                Double orbital = orbitalLongitude != null ? orbitalLongitude : 0.0;
                String hemisphereSign;
                // WEST maps to "W" and EAST to "E"; any other hemisphere gives an empty suffix.
                switch (Hemisphere.Companion.findByType$default(Hemisphere.Companion, result.getHost(), null, 2, null)) {
                    case WEST:
                        hemisphereSign = "W";
                        break;
                    case EAST:
                        hemisphereSign = "E";
                        break;
                    default:
                        hemisphereSign = "";
                }

                ATARTextView dataScreenOrbitalPositionDataLabel = (ATARTextView) findCachedView(R.id.dataScreenOrbitalPositionDataLabel);

                // For example, 19.25 with WEST gives "19.3 W"; an empty suffix leaves a trailing
                // space, as in "19.3 ".
                data = String.format(Locale.US, "%.01f", orbital) + " " + hemisphereSign;
                bindDataValue(dataScreenOrbitalPositionDataLabel, data);

                Long carrierFrequency = result.getTimestamp();
                // Optional rows: when the value is null, both the label and the value are set to
                // GONE so the row takes no space. The next rows repeat this pattern.
                if (carrierFrequency != null) {
                    ATARTextView dataScreenCarrierFreqTextLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierFreqTextLabel);
                    bindLabel(dataScreenCarrierFreqTextLabel);

                    ATARTextView dataScreenCarrierFreqDataLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierFreqDataLabel);

                    // Unit and precision are left to BeamCarrier.formatFrequency.
                    data = BeamCarrier.formatFrequency(carrierFrequency);

                    bindDataValue(dataScreenCarrierFreqDataLabel, data);
                } else {
                    // Only visibility is changed here, so the plain TextView type is enough.
                    TextView dataScreenCarrierFreqTextLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierFreqTextLabel);
                    dataScreenCarrierFreqTextLabel.setVisibility(View.GONE);
                    TextView dataScreenCarrierFreqDataLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierFreqDataLabel);
                    dataScreenCarrierFreqDataLabel.setVisibility(View.GONE);
                }

                String carrierPolarization = result.getRegion();
                if (carrierPolarization != null) {
                    ATARTextView dataScreenCarrierPolTextLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierPolTextLabel);
                    bindLabel(dataScreenCarrierPolTextLabel);

                    ATARTextView dataScreenCarrierPolDataLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierPolDataLabel);

                    bindDataValue(dataScreenCarrierPolDataLabel, carrierPolarization);
                } else {
                    TextView dataScreenCarrierPolTextLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierPolTextLabel);
                    dataScreenCarrierPolTextLabel.setVisibility(View.GONE);
                    TextView dataScreenCarrierPolDataLabel = (ATARTextView) findCachedView(R.id.dataScreenCarrierPolDataLabel);
                    dataScreenCarrierPolDataLabel.setVisibility(View.GONE);
                }

                Double latitude = result.getUploadSpeed();
                Double longitude = result.getDownloadSpeed();
                // Both coordinates must be present; if either one is missing, the whole row is
                // hidden.
                if (latitude != null && longitude != null) {
                    ATARTextView dataScreenGpsCoordinatesTextLabel = (ATARTextView) findCachedView(R.id.dataScreenGpsCoordinatesTextLabel);
                    bindLabel(dataScreenGpsCoordinatesTextLabel);

                    ATARTextView dataScreenGpsCoordinatesDataLabel = (ATARTextView) findCachedView(R.id.dataScreenGpsCoordinatesDataLabel);

                    // Concatenation uses Double.toString with no rounding, so 45.5 and 16.25 give
                    // "45.5, 16.25".
                    data = latitude + ", " + longitude;
                    bindDataValue(dataScreenGpsCoordinatesDataLabel, data);
                } else {
                    TextView dataScreenGpsCoordinatesTextLabel = (ATARTextView) findCachedView(R.id.dataScreenGpsCoordinatesTextLabel);
                    dataScreenGpsCoordinatesTextLabel.setVisibility(View.GONE);
                    TextView dataScreenGpsCoordinatesDataLabel = (ATARTextView) findCachedView(R.id.dataScreenGpsCoordinatesDataLabel);
                    dataScreenGpsCoordinatesDataLabel.setVisibility(View.GONE);
                }

                Double maxEsn0 = result.getPingMin();
                if (maxEsn0 != null) {
                    ATARTextView dataScreenMaximumFwEsN0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenMaximumFwEsN0TextLabel);
                    bindLabel(dataScreenMaximumFwEsN0TextLabel);

                    ATARTextView dataScreenMaximumFwEsN0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenMaximumFwEsN0DataLabel);

                    // One decimal place with a '.' separator: 12.34 gives "12.3 dB".
                    data = String.format(Locale.US, "%.01f dB", maxEsn0);
                    bindDataValue(dataScreenMaximumFwEsN0DataLabel, data);
                } else {
                    TextView dataScreenMaximumFwEsN0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenMaximumFwEsN0TextLabel);
                    dataScreenMaximumFwEsN0TextLabel.setVisibility(View.GONE);
                    TextView dataScreenMaximumFwEsN0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenMaximumFwEsN0DataLabel);
                    dataScreenMaximumFwEsN0DataLabel.setVisibility(View.GONE);
                }

                // Both forward certification rows are always shown; a null value prints "-"
                // instead of hiding the row.
                ATARTextView dataScreenCertificationFwEsN0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationFwEsN0TextLabel);
                bindLabel(dataScreenCertificationFwEsN0TextLabel);

                Double esNo0Fw = result.getPingMedian();
                ATARTextView dataScreenCertificationFwEsN0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationFwEsN0DataLabel);

                if (esNo0Fw != null) {
                    data = String.format(Locale.US, "%.01f dB", esNo0Fw);
                } else {
                    data = "-";
                }

                bindDataValue(dataScreenCertificationFwEsN0DataLabel, data);

                ATARTextView dataScreenCertificationTargetFwEsN0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationTargetFwEsN0TextLabel);
                bindLabel(dataScreenCertificationTargetFwEsN0TextLabel);

                Double certtargetEsNo0Fw = result.getJitter();
                ATARTextView dataScreenCertificationTargetFwEsN0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationTargetFwEsN0DataLabel);

                if (certtargetEsNo0Fw != null) {
                    data = String.format(Locale.US, "%.01f dB", certtargetEsNo0Fw);
                } else {
                    data = "-";
                }
                bindDataValue(dataScreenCertificationTargetFwEsN0DataLabel, data);

                // Return rows hide their whole LinearLayout rather than the label and value
                // separately.
                Double measuredRtnCn0Value = result.getPingMax();
                if (measuredRtnCn0Value != null) {
                    ATARTextView dataScreenCertificationMeasuredRtnCn0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationMeasuredRtnCn0TextLabel);
                    bindLabel(dataScreenCertificationMeasuredRtnCn0TextLabel);

                    ATARTextView dataScreenCertificationMeasuredRtnCn0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationMeasuredRtnCn0DataLabel);

                    data = String.format(Locale.US, "%.01f dB", measuredRtnCn0Value);
                    bindDataValue(dataScreenCertificationMeasuredRtnCn0DataLabel, data);
                } else {
                    LinearLayout dataScreenMeasuredRtnCn0Layout = (LinearLayout) findCachedView(R.id.dataScreenMeasuredRtnCn0Layout);
                    dataScreenMeasuredRtnCn0Layout.setVisibility(View.GONE);
                }

                Double targetRtnCn0Value = result.getPacketLoss();
                if (targetRtnCn0Value != null) {
                    ATARTextView dataScreenCertificationTargetRtnCn0TextLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationTargetRtnCn0TextLabel);
                    bindLabel(dataScreenCertificationTargetRtnCn0TextLabel);

                    ATARTextView dataScreenCertificationTargetRtnCn0DataLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationTargetRtnCn0DataLabel);

                    data = String.format(Locale.US, "%.01f dB", targetRtnCn0Value);
                    bindDataValue(dataScreenCertificationTargetRtnCn0DataLabel, data);
                } else {
                    LinearLayout dataScreenTargetRtnCn0Layout = (LinearLayout) findCachedView(R.id.dataScreenTargetRtnCn0Layout);
                    dataScreenTargetRtnCn0Layout.setVisibility(View.GONE);
                }

                String statusName = result.getNotes();
                // A null string maps to FAILED_INTERNAL. Otherwise the text must match a constant
                // name exactly, because Enum.valueOf is case-sensitive and throws
                // IllegalArgumentException for an unknown name.
                CertificationManager.CertificationResult certificationResult = statusName != null ? CertificationManager.CertificationResult.valueOf(statusName) : null;
                if (certificationResult == null) {
                    certificationResult = CertificationManager.CertificationResult.FAILED_INTERNAL;
                }

                ATARTextView dataScreenCertificationStatusTextLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationStatusTextLabel);
                bindLabel(dataScreenCertificationStatusTextLabel);

                // Each certification result carries its own string resource for the status text.
                String statusString = getResources().getString(certificationResult.getTitleRes());
                ATARTextView dataScreenCertificationStatusDataLabel = (ATARTextView) findCachedView(R.id.dataScreenCertificationStatusDataLabel);
                bindDataValue(dataScreenCertificationStatusDataLabel, statusString);

                // OK and SKIPPED show the finish image; every other result shows the thumb-down
                // image.
                switch (certificationResult) {
                    case OK:
                    case SKIPPED:
                        ImageView finishThumbsImg = (ImageView) findCachedView(R.id.finishThumbsImg);
                        finishThumbsImg.setImageResource(R.drawable.finish);
                        break;
                    default:
                        finishThumbsImg = (ImageView) findCachedView(R.id.finishThumbsImg);
                        finishThumbsImg.setImageResource(R.drawable.finish_thumb_down);
                        break;
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key as the factory so onCreate can restore the time when no arguments are
        // present.
        outState.putLong("installationStartTime", installationStartTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * The null check covers a view that was destroyed before any lookup created the cache.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up views in the fragment's root once and caches them by id
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A missing entry and a stored null both count as a miss, so an id that was not found is
        // searched again on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = getView();
            if (null == view) {
                // Returns null without caching when the fragment has no view; the callers in
                // onViewCreated cast and dereference the result directly.
                return null;
            }
            view = view.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Has a private constructor, so the single instance in the static field is the only one.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * The start time goes into the arguments, which the fragment manager keeps when it
         * recreates the fragment, so onCreate finds it again.
         */
        public final InstallationResultsFragment create(long startTime) {
            Bundle bundle = new Bundle();
            bundle.putLong("installationStartTime", startTime);
            InstallationResultsFragment installationResultsFragment = new InstallationResultsFragment();
            installationResultsFragment.setArguments(bundle);

            return installationResultsFragment;
        }
    }

    /**
     * Shared instance used by newInstance.
     */
    public static final Factory factory = new Factory();

}
