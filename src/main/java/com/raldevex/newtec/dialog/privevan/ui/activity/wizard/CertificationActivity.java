/*
 * Drives certification through a CertificationManager created in onCreate, whose listener updates
 * the label, forwards progress text and publishes each result on the wizard's result stream. Start
 * switches the buttons and then runs the task. Finish and skip detach the task and step forward,
 * and skip also publishes SKIPPED; onDestroy detaches the task too. For OK, SKIPPED and ABORTED
 * the result also goes to the modem, and the progress message is dismissed whether that call
 * succeeds or fails.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.certification.CertificationManager;
import app.core.BooleanKey;
import app.core.AppPreferences;
import app.core.SigningKeys;
import app.core.NumberFormatter;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;

import kotlin.Unit;

/**
 * Runs certification with start, skip and finish buttons, and reports the result through the
 * wizard event streams.
 */
public class CertificationActivity extends DrawerBaseActivity {
         /**
          * Created in onCreate and used by every start, skip, finish and destroy action; each of
          * them checks it for null.
          */
         private CertificationManager certificationTask;
    private boolean skippingDisabled;
    private TextView messageLabel;
    private ATARButton skipButton;
    private ATARButton finishButton;
    private ATARButton startButton;

    /**
     * Skip detaches the task before publishing SKIPPED, so a later listener callback cannot
     * publish a second result.
     */
    private View.OnClickListener skipListener = new View.OnClickListener() {
            public final void onClick(View it) {
                CertificationActivity.this.cancelCertificationTask();
                    CertificationActivity.this.wizardEvents.getCertificationResults().onNext(CertificationManager.CertificationResult.SKIPPED);
                    CertificationActivity.this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
            }
     };

    /**
     * Finish only detaches the task and steps forward, publishing no result of its own.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {

            public final void onClick(View it) {
                CertificationActivity.this.cancelCertificationTask();
                    CertificationActivity.this.wizardEvents.getStepForwardClicks().onNext(Unit.INSTANCE);
            }
     };

    /**
     * Start swaps the visible buttons, shows the starting message and moves start and finish to
     * the bottom: addRule with anchor 0 drops the ABOVE rule, then ALIGN_PARENT_BOTTOM pins each
     * button. The task starts only after these changes.
     */
    private View.OnClickListener startListener = new View.OnClickListener() {

            public final void onClick(View it) {
                 CertificationActivity.this.finishButton.setVisibility(View.VISIBLE);
                    CertificationActivity.this.startButton.setVisibility(View.INVISIBLE);
                    CertificationActivity.this.skipButton.setVisibility(View.GONE);
                    CertificationActivity.this.messageLabel.setText(CertificationActivity.this.getString(R.string.progress_dialog_certification_start));
                    RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams)CertificationActivity.this.startButton.getLayoutParams();
                    startParams.addRule(RelativeLayout.ABOVE, 0);
                    startParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    RelativeLayout.LayoutParams finishParams = (RelativeLayout.LayoutParams)CertificationActivity.this.finishButton.getLayoutParams();
                    finishParams.addRule(RelativeLayout.ABOVE, 0);
                    finishParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    if (CertificationActivity.this.certificationTask != null) {
                        CertificationActivity.this.certificationTask.startCertification();
                    }

            }
     };

     /**
      * Clearing the listener first stops callbacks from reaching this screen; the task is then
      * passed to SigningKeys.release. Skip, finish and onDestroy all call this, so it can run more
      * than once on the same task.
      */
     private void cancelCertificationTask() {
            if (this.certificationTask != null) {

                this.certificationTask.setListener((CertificationManager.CertificationListener)null);

                SigningKeys.release(this.certificationTask);
            }

     }

     @Override
     protected int getLayoutResId() {
            return R.layout.activity_certification;
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.certificationTask = new CertificationManager();
            certificationTask.setListener(new CertificationManager.CertificationListener() {

                  @Override
                  public void onStatus(String message) {
                     CertificationActivity.this.messageLabel.setText(message);
                  }

                  @Override
                  public void onProgress(String message) {
                     CertificationActivity.this.wizardEvents.getProgressMessages().onNext(message);
                  }

                  @Override
                  public void onResult(final CertificationManager.CertificationResult result) {
                     // The three listed results also go to the modem, and the dismissal waits for
                     // that call. Any other result dismisses the progress at once and is only
                     // published.
                     switch(result) {
                     case OK:
                     case SKIPPED:
                     case ABORTED:
                        CertificationActivity.this.wizardEvents.getProgressMessages().onNext(CertificationActivity.this.getResources().getString(R.string.progress_dialog_get_network_data));
                        CertificationActivity.this.wizardEvents.getCertificationResults().onNext(result);
                        // The subscription is held in the activity's disposables; on error the
                        // progress is still dismissed and the error text replaces the label.
                        CertificationActivity.this.disposables.add(App.instance.getModemClient().setCertificationResult(result).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                           done -> CertificationActivity.this.wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE),
                           error -> {
                              CertificationActivity.this.wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                              CertificationActivity.this.messageLabel.setText(error.getLocalizedMessage());
                           }));
                        break;
                     default:
                        CertificationActivity.this.wizardEvents.getProgressDismissals().onNext(Unit.INSTANCE);
                        CertificationActivity.this.wizardEvents.getCertificationResults().onNext(result);
                     }

                  }
               });
               this.skipButton = this.findViewById(R.id.buttonCertificationSkip);
            this.skipButton.setText(this.getResources().getString(R.string.certification_skip));
            this.skipButton.setOnClickListener(skipListener);


            this.finishButton = this.findViewById(R.id.buttonCertificationFinish);
            this.finishButton.setText(this.getResources().getString(R.string.certification_finish));
            this.finishButton.setOnClickListener(finishListener);


            this.startButton = this.findViewById(R.id.buttonCertificationStart);
            this.startButton.setText(this.getResources().getString(R.string.certification_start));
            this.startButton.setOnClickListener(startListener);


            this.messageLabel = this.findViewById(R.id.textViewLabel);
            this.messageLabel.setText(this.getString(R.string.certification_message));
            this.setTitle(this.getString(R.string.certification_label));
            // Only in the master app does the preference decide the skip button; otherwise its
            // visibility stays as the layout sets it. When skip is hidden, start is pinned to the
            // bottom in its place.
            if (NumberFormatter.isMasterApp()) {
               boolean disabled = AppPreferences.getBoolean(BooleanKey.MASTER_APP_DISABLE_CERTIFICATION_SKIPPING);
               this.skippingDisabled = disabled;
               if (disabled) {
                  this.skipButton.setVisibility(View.GONE);
                  RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.startButton.getLayoutParams();
                  params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
               } else {
                  this.skipButton.setVisibility(View.VISIBLE);
               }
            }

     }

     /**
      * Detaching the task here keeps listener callbacks from touching the views of a destroyed
      * screen.
      */
     @Override
     protected void onDestroy() {
            this.cancelCertificationTask();
            super.onDestroy();
     }

}
