/*
 * Shows the circular polarization fragment. When the user moves forward, it checks the outdoor
 * unit's reported polarization against the data source's configured rx and tx types. A match, a
 * non-circular unit or a failed request sends a step-forward click. A mismatch sends a dialog
 * message instead, and the step stays.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.util.Log;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.PolarizationType;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ODUInformation;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;
import com.raldevex.newtec.dialog.privevan.ui.fragment.polarization.CircularPolarizationFragment;

import kotlin.Unit;

public class CircularPolarizationActivity extends DrawerBaseActivity {
    @Override
    protected void onForwardRequested() {
        this.wizardEvents.getProgressMessages().onNext(this.getString(R.string.circular_polarization_checking));
        // The progress dismissal comes first on every success, which presumably closes the checking
        // message.
        this.disposables.add(App.instance.getModemClient().getOduInformation().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it -> {
                CircularPolarizationActivity.this.wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                // A unit that does not report circular polarization skips all checks and steps
                // forward.
                if (!it.isCircularPolarization()) {
                    CircularPolarizationActivity.this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
                } else {
                    ODUInformation.ILNBPolarizationType rxPol = it.getRxPolarization();
                    ODUInformation.ILNBPolarizationType txPol = it.getTxPolarization();
                    PolarizationType rxPolSet = App.instance.getDataSource().getRxPolarizationType();
                    PolarizationType txPolSet = App.instance.getDataSource().getTxPolarizationType();
                    boolean rxFailed = false;
                    boolean txFailed = false;
                    // Only a configured LEFT_CIRCULAR or RIGHT_CIRCULAR type is checked; any other
                    // configured type never fails. E.g. rx set to LEFT_CIRCULAR with the unit
                    // reporting RHCP sets rxFailed.
                    if (rxPolSet == PolarizationType.LEFT_CIRCULAR && rxPol != ODUInformation.ILNBPolarizationType.LHCP) {
                        rxFailed = true;
                    }

                    if (rxPolSet == PolarizationType.RIGHT_CIRCULAR && rxPol != ODUInformation.ILNBPolarizationType.RHCP) {
                        rxFailed = true;
                    }

                    if (txPolSet == PolarizationType.LEFT_CIRCULAR && txPol != ODUInformation.ILNBPolarizationType.LHCP) {
                        txFailed = true;
                    }

                    if (txPolSet == PolarizationType.RIGHT_CIRCULAR && txPol != ODUInformation.ILNBPolarizationType.RHCP) {
                        txFailed = true;
                    }

                    // Subject and value are chosen first, so one onNext sends either a dialog text
                    // or a forward click.
                    io.reactivex.subjects.PublishSubject subject;
                    Object value;
                    // Rx is checked before tx: when both fail, only the wrong-rx message is sent,
                    // and a failure never steps forward.
                    if (rxFailed) {
                        subject = CircularPolarizationActivity.this.wizardEvents.getDialogMessages();
                        value = CircularPolarizationActivity.this.getString(R.string.circular_polarization_wrong_rx);
                    } else if (txFailed) {
                        subject = CircularPolarizationActivity.this.wizardEvents.getDialogMessages();
                        value = CircularPolarizationActivity.this.getString(R.string.circular_polarization_wrong_tx);
                    } else {
                        subject = CircularPolarizationActivity.this.wizardEvents.getStepForwardClicks();
                        value = Unit.INSTANCE;
                    }

                    subject.onNext(value);
                }
        }, it -> {
                Log.e("circPolariz", it.getMessage(), it);
                CircularPolarizationActivity.this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only when the layout has its container.
        if (this.findViewById(R.id.circular_polarization_fragment_container) != null) {
            this.replaceFragment(R.id.circular_polarization_fragment_container, CircularPolarizationFragment.newInstance());
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_circular_polarization;
    }
}
