/*
 * Activity that lists installation reports. On first creation it adds InstallationReportsFragment
 * with a fade. While resumed, it listens to WizardEvents for results and diagnostic clicks, each
 * carrying an installation start time, and slides in ResultsWithButtonsFragment or
 * DiagnosticReportsFragment for that time on the back stack. Launcher builds the explicit Intent
 * that opens it.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import wizard.events.WizardEvents;
import app.ui.transition.AnimationsKt;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.ui.fragment.DiagnosticReportsFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.InstallationReportsFragment;
import com.raldevex.newtec.dialog.privevan.ui.fragment.ResultsWithButtonsFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InstallationReportsActivity extends PriveVanBaseActivity {
  /**
   * One shared Launcher, which newIntent delegates to.
   */
  public static final Launcher launcher = new Launcher(null);

  public static final Intent newIntent(Context context) {
    return launcher.createIntent(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_installation_reports;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setTitle(getString(R.string.installation_reports));
    if (bundle != null) {
      return; // the restored fragments and back stack stay as they were
    }
    // Posted to the current thread's looper, so the fragment is added after onCreate returns
    // rather than during it.
    new Handler().post(new Runnable() {
      @Override
      public final void run() {
        FragmentTransaction transaction = InstallationReportsActivity.this.getSupportFragmentManager().beginTransaction();
        AnimationsKt.setFadeAnimation(transaction);
        // Added without a back-stack entry, so the list stays as the base that later screens are
        // stacked on.
        transaction.add(R.id.installationReportsFragmentFrame, InstallationReportsFragment.Companion.newInstance());
        transaction.commit();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both subscriptions join disposables on each resume. observeOn moves the fragment
    // transactions onto the main thread.
    disposables.addAll(WizardEvents.INSTANCE.getInstallationResultsClicks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public final void accept(Long installationStartTime) {
            FragmentTransaction transaction = InstallationReportsActivity.this.getSupportFragmentManager().beginTransaction();
            AnimationsKt.setSlideAnimation$default(transaction, null, 1, null);
            // Added on top of the list rather than replacing it, so popping the back stack shows
            // the list again unchanged.
            transaction.add(R.id.installationReportsFragmentFrame,
                ResultsWithButtonsFragment.Companion.newInstance(installationStartTime.longValue()));
            // Each click adds one unnamed entry, and one back press removes it.
            transaction.addToBackStack(null);
            transaction.commit();
          }
        }), WizardEvents.INSTANCE.getInstallationDiagnosticClicks()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public final void accept(Long installationStartTime) {
            FragmentTransaction transaction = InstallationReportsActivity.this.getSupportFragmentManager().beginTransaction();
            AnimationsKt.setSlideAnimation$default(transaction, null, 1, null);
            // Stacked the same way as the results screen and keyed by the same start-time value.
            transaction.add(R.id.installationReportsFragmentFrame,
                DiagnosticReportsFragment.Companion.newInstance(installationStartTime.longValue()));
            transaction.addToBackStack(null);
            transaction.commit();
          }
        }));
  }

  public static final class Launcher {
    private Launcher() {
    }

    public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }

    public final Intent createIntent(Context context) {
      Intent intent = new Intent();
      // Explicit class target with no extras, since the activity reads nothing from its Intent.
      intent.setClass(context, InstallationReportsActivity.class);
      return intent;
    }
  }
}
