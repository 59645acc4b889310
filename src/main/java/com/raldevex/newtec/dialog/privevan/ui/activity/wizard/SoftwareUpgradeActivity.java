package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ViewIds;
import app.certification.service.ModemClient;
import app.core.RetryDelayedKt;
import wizard.events.WizardEvents;
import app.modem.installation.IncorrectModemException;
import app.modem.installation.ModemInstallationKt;
import app.ui.transition.InstallationStep;

import c.a.a0.b_2;
import c.a.c0.f_2;
import c.a.c0.h_2;
import c.a.t;
import c.a.x;
import c.a.j;
import c.a.y;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ResultResponse;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;

import d.w.d.i;
import d.w.d.l;
import d.w.d.q;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wizard screen that drives the modem through its installation states until a step is reached,
 * then hands that step to WizardEvents. guiState controls the progress bar, the Retry and Next
 * buttons and touch blocking.
 */
public final class SoftwareUpgradeActivity extends DrawerBaseActivity {
   /**
    * Holds one entry, the "guiState" property; getGuiState and setGuiState both use index 0.
    */
   static final d.z.g_2[] guiStateProperties;
   private final d.x.c_2 guiStateDelegate;
   /**
    * Starts false and is only ever set to true, by SwDownloadLabelObserver. The success handler
    * reads it to decide whether to wait for Next.
    */
   private final AtomicBoolean downloadStarted;
   /**
    * The last pipeline built by startUpgrade. Kept so a later call from onResume or Retry can pass
    * it to h() before replacing it.
    */
   private b_2 upgradeSubscription;
   /**
    * Created on first use by getCachedView.
    */
   private HashMap viewCache;

   static {
      d.z.g_2[] properties = new d.z.g_2[1];
      l property = new l(q.b(SoftwareUpgradeActivity.class), "guiState", "getGuiState()Lcom/raldevex/newtec/dialog/privevan/ui/activity/wizard/SoftwareUpgradeActivity$SwUpgradeGuiState;");
      q.d(property);
      properties[0] = property;
      guiStateProperties = properties;
   }

   public SoftwareUpgradeActivity() {
      d.x.a_2 delegates = d.x.a_2.a;
      SwUpgradeGuiState initial = SwUpgradeGuiState.IDLE;
      // Observable property: every state change updates progress bar, buttons and touch blocking
      this.guiStateDelegate = new d.x.b_2(initial) {
         // Called with the new state. IDLE and COMPLETED break to clearFlags below. ACTIVE returns
         // early, so the flag it adds stays set until a later IDLE or COMPLETED. Any other value
         // changes nothing.
         @Override
         protected void c(d.z.g_2 property, Object oldValue, Object newValue) {
            i.c(property, "property");
            SwUpgradeGuiState newState = (SwUpgradeGuiState)newValue;
            SwUpgradeGuiState oldState = (SwUpgradeGuiState)oldValue;
            switch(newState) {
            case IDLE:
               ProgressBar progressBar = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeProgressBar);
               i.b(progressBar, "swUpgradeProgressBar");
               progressBar.setVisibility(8);
               Button button = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnRetry);
               i.b(button, "it");
               button.setEnabled(true);
               button.setVisibility(0);
               button = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnNext);
               i.b(button, "it");
               button.setEnabled(false);
               button.setVisibility(8);
               break;
            case ACTIVE:
               ProgressBar activeProgress = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeProgressBar);
               i.b(activeProgress, "swUpgradeProgressBar");
               activeProgress.setVisibility(0);
               Button activeButton = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnRetry);
               i.b(activeButton, "it");
               activeButton.setEnabled(false);
               activeButton.setVisibility(0);
               activeButton = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnNext);
               i.b(activeButton, "it");
               activeButton.setEnabled(false);
               activeButton.setVisibility(8);
               // Block touches while the upgrade is running
               SoftwareUpgradeActivity.this.getWindow().addFlags(16);
               // Runs each time the callback receives ACTIVE; onCreate and every startUpgrade
               // request that state.
               App.INSTANCE.showSwUpgradeNotification();
               return;
            case COMPLETED:
               ProgressBar progress = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeProgressBar);
               i.b(progress, "swUpgradeProgressBar");
               progress.setVisibility(8);
               Button retry = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnRetry);
               i.b(retry, "it");
               retry.setEnabled(false);
               retry.setVisibility(8);
               Button next = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnNext);
               i.b(next, "it");
               next.setEnabled(true);
               next.setVisibility(0);
               break;
            default:
               return;
            }

            // Reached only for IDLE and COMPLETED, so Retry and Next can be touched again.
            SoftwareUpgradeActivity.this.getWindow().clearFlags(16);
         }
      };
      // Must exist before the first startUpgrade, which runs from onResume.
      this.downloadStarted = new AtomicBoolean(false);
   }

   /**
    * Sets the info label for failures in the connection and state-fetch phase. It does not change
    * guiState.
    */
   private final void showConnectionError(Throwable error) {
      String tag = "swUpgradeErr";
      Log.e(tag, error.getMessage(), error);
      TextView label = (TextView)this.getCachedView(ViewIds.swUpgradeInfoLabel);
      // IncorrectModemException gets the no-wifi text. Otherwise the latest connection state picks
      // the text: equal to true gives modem_rebooting, anything else gives modem_reconnect.
      int textId = error instanceof IncorrectModemException ? R.string.web_request_no_wifi_error : (i.a((Boolean)WizardEvents.INSTANCE.getConnectionStates().R(), true) ? R.string.modem_rebooting : R.string.modem_reconnect);
      label.setText(textId);
   }

   /**
    * Always shows the same generic modem text; the detail goes only to the log.
    */
   private final void showRestError(Throwable error) {
      String tag = "swUpgradeErr";
      Log.e(tag, error.getMessage(), error);
      TextView label = (TextView)this.getCachedView(ViewIds.swUpgradeInfoLabel);
      label.setText(R.string.rest_modem_error);
   }

   /**
    * These static forwarders let the nested and anonymous classes below reach private members of
    * the activity.
    */
   public static final void retryUpgrade(SoftwareUpgradeActivity activity) {
      activity.startUpgrade();
   }

   public static final AtomicBoolean isDownloadStarted(SoftwareUpgradeActivity activity) {
      return activity.downloadStarted;
   }

   public static final void updateGuiState(SoftwareUpgradeActivity activity, SwUpgradeGuiState newState) {
      activity.setGuiState(newState);
   }

   public static final void reportConnectionError(SoftwareUpgradeActivity activity, Throwable error) {
      activity.showConnectionError(error);
   }

   public static final void reportRestError(SoftwareUpgradeActivity activity, Throwable error) {
      activity.showRestError(error);
   }

   /**
    * Builds and stores a new upgrade pipeline. It can run several times in one activity lifetime,
    * from onResume while ACTIVE and from the Retry button.
    */
   private final void startUpgrade() {
      App app = App.INSTANCE;
      i.b(app, "App.INSTANCE");
      final ModemClient modemService = app.getSessionState();
      app = App.INSTANCE;
      i.b(app, "App.INSTANCE");
      final DataSource dataSource = app.getDataSource();
      i.b(dataSource, "App.INSTANCE.dataSource");
      // Set before any request so Retry is disabled and touches are blocked for the whole run.
      this.setGuiState(SwUpgradeGuiState.ACTIVE);
      b_2 subscription;
      // Null on the first run; afterwards it holds the pipeline from the previous run.
      if((subscription = this.upgradeSubscription) != null) {
         subscription.h();
      }

      TextView label = (TextView)this.getCachedView(ViewIds.swUpgradeInfoLabel);
      label.setText(R.string.progress_dialog_get_network_data);
      // The installation state is fetched only after ModemInstallationKt.checkModemConnection; the
      // value it emits is ignored.
      t stateRequest = ModemInstallationKt.checkModemConnection().k(new InstallationStateFetcher<>(modemService));
      i.b(stateRequest, "requireCorrectModem()\n  \u2026rvice.installationState }");
      t retriedRequest = RetryDelayedKt.retryDelayed$default(stateRequest, 10L, 5L, TimeUnit.SECONDS, null, null, 24, null).s(c.a.z.b.a_2.a());
      // Forwards any Throwable it receives to showConnectionError. g, h and j report that target's
      // name, owner class and signature.
      final class ConnectionErrorHandler extends d.w.d.g_2 implements d.w.c.l<Throwable, d.q> {
         ConnectionErrorHandler(SoftwareUpgradeActivity activity) {
            super(1, activity);
         }

         @Override
         public Object c(Object error) {
            onError((Throwable)error);
            return d.q.a;
         }

         @Override
         public final String g() {
            return "showConnectionError";
         }

         @Override
         public final d.z.c_2 h() {
            return q.b(SoftwareUpgradeActivity.class);
         }

         @Override
         public final String j() {
            return "showConnectionError(Ljava/lang/Throwable;)V";
         }

         public final void onError(Throwable p1) {
            i.c(p1, "p1");
            SoftwareUpgradeActivity.reportConnectionError((SoftwareUpgradeActivity)receiver, p1);
         }
      }

      ConnectionErrorHandler errorHandler = new ConnectionErrorHandler(this);
      // Retries per failure kind: pointing busy, certification/done, software download, unexpected state
      subscription = retriedRequest.h(new FunctionConsumer(errorHandler)).s(c.a.h0.a_2.a()).d(InstallResultAwaiter.instance).k(new InstallationStateHandler<>(this, modemService, dataSource)).s(c.a.h0.a_2.a()).v(10L, PointingBusyPredicate.INSTANCE).v(30L, CertificationOrDataPredicate.INSTANCE).v(300L, SwDownloadPredicate.INSTANCE).v(10L, DonePredicate.INSTANCE).t(ErrorToEventMapper.INSTANCE).r(InstallEventMapper.INSTANCE).s(c.a.z.b.a_2.a()).x(new f_2<InstallationStep>() {
         // Receives the step to move to. COMPLETED is set first so the progress bar hides and Next
         // shows in both branches.
         @Override
         public final void d(final InstallationStep step) {
            SoftwareUpgradeActivity.updateGuiState(SoftwareUpgradeActivity.this, SwUpgradeGuiState.COMPLETED);
            // If a software download was seen, the user must press Next to emit the step.
            if(SoftwareUpgradeActivity.isDownloadStarted(SoftwareUpgradeActivity.this).get()) {
               TextView label = (TextView)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeInfoLabel);
               label.setText(R.string.modem_software_upgrade_finished);
               ((ATARButton)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeBtnNext)).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View it) {
                     WizardEvents.INSTANCE.getStepChanges().e(step);
                  }
               });
            } else {
               // No download was seen, so the label is cleared and the step is emitted at once,
               // without waiting for Next.
               TextView infoLabel = (TextView)SoftwareUpgradeActivity.this.getCachedView(ViewIds.swUpgradeInfoLabel);
               i.b(infoLabel, "swUpgradeInfoLabel");
               infoLabel.setText((CharSequence)"");
               WizardEvents.INSTANCE.getStepChanges().e(step);
            }

         }
      }, new f_2<Throwable>() {
         // Shows the generic modem error, then IDLE re-enables Retry and clears touch blocking.
         @Override
         public final void d(Throwable it) {
            SoftwareUpgradeActivity activity = SoftwareUpgradeActivity.this;
            i.b(it, "it");
            SoftwareUpgradeActivity.reportRestError(activity, it);
            SoftwareUpgradeActivity.updateGuiState(SoftwareUpgradeActivity.this, SwUpgradeGuiState.IDLE);
         }
      });
      // Registered with the base activity as well as kept in upgradeSubscription, so the next run
      // can reach it.
      DrawerBaseActivity.addSubscription(subscription);
      this.upgradeSubscription = subscription;
   }

   private final SwUpgradeGuiState getGuiState() {
      return (SwUpgradeGuiState)this.guiStateDelegate.b(this, guiStateProperties[0]);
   }

   private final void setGuiState(SwUpgradeGuiState newState) {
      this.guiStateDelegate.a(this, guiStateProperties[0], newState);
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_sw_upgrade;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setTitle(R.string.modem_swupgrade_title);
      // Starting in ACTIVE makes the first onResume call startUpgrade.
      this.setGuiState(SwUpgradeGuiState.ACTIVE);
      ((ATARButton)this.getCachedView(ViewIds.swUpgradeBtnRetry)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SoftwareUpgradeActivity.retryUpgrade(SoftwareUpgradeActivity.this);
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // After COMPLETED or IDLE, resuming does not restart the upgrade; only Retry does.
      if(this.getGuiState() == SwUpgradeGuiState.ACTIVE) {
         this.startUpgrade();
      }

   }

   /**
    * Lazily caches findViewById results by id. A null result is stored, but get() returns null for
    * it, so the next call looks the view up again.
    */
   public View getCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      if((view = (View)this.viewCache.get(id)) == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Ignores its input and fetches the current installation state from the modem client.
    */
   static final class InstallationStateFetcher<T, R> implements c.a.c0.g_2 {
      final ModemClient modemService;

      InstallationStateFetcher(ModemClient modemService) {
         this.modemService = modemService;
      }

      @Override
      public Object a(Object it) {
         return fetchInstallationState((d.q)it);
      }

      public final t<InstallationState> fetchInstallationState(d.q it) {
         i.c(it, "it");
         ModemClient client = this.modemService;
         i.b(client, "modemService");
         return client.getInstallationState();
      }
   }

   /**
    * Passes each fetched state through ModemInstallationKt.waitUntilOperational before
    * InstallationStateHandler sees it.
    */
   static final class InstallResultAwaiter implements y {
      public static final SoftwareUpgradeActivity.InstallResultAwaiter instance = new SoftwareUpgradeActivity.InstallResultAwaiter();

      public final t<InstallationState> a(t<InstallationState> it) {
         i.c(it, "it");
         j<InstallationState> maybe = it.D();
         i.b(maybe, "it.toMaybe()");
         return ModemInstallationKt.waitUntilOperational(maybe).E();
      }
   }

   static final class InstallationStateHandler<T, R> implements c.a.c0.g_2 {
      final SoftwareUpgradeActivity activity;
      final ModemClient modemService;
      final DataSource source;

      InstallationStateHandler(SoftwareUpgradeActivity activity, ModemClient modemService, DataSource source) {
         this.activity = activity;
         this.modemService = modemService;
         this.source = source;
      }

      @Override
      public Object a(Object installationState) {
         return buildStateFlow((InstallationState)installationState);
      }

      /**
       * Every branch shows a label and then ends in a thrower, so the outcome is always one of the
       * five marker exceptions or an error from a modem call. Done, Certification and PointingBusy
       * use 1 second; SwDownload uses 5.
       */
      public final x<? extends Object> buildStateFlow(InstallationState installationState) {
         i.c(installationState, "installationState");
         t flow;
         f_2 failure;
         switch(installationState) {
         case Done:
            flow = t.q(d.q.a).s(c.a.z.b.a_2.a()).j(new DoneCheckingLabelObserver<>(this)).f(1L, TimeUnit.SECONDS);
            failure = DoneThrower.instance;
            break;
         case Certification:
            flow = t.q(d.q.a).s(c.a.z.b.a_2.a()).j(new SwUpgradeCheckingLabelObserver<>(this)).f(1L, TimeUnit.SECONDS);
            failure = CertificationThrower.instance;
            break;
         case PointingBusy:
            flow = t.q(d.q.a).s(c.a.z.b.a_2.a()).j(new PointingBusyLabelObserver<>(this)).f(1L, TimeUnit.SECONDS);
            failure = PointingBusyThrower.instance;
            break;
         case SwDownload:
            // This observer is the only place that marks a download as started.
            flow = t.q(d.q.a).s(c.a.z.b.a_2.a()).j(new SwDownloadLabelObserver<>(this)).f(5L, TimeUnit.SECONDS);
            failure = SwDownloadTimeoutThrower.instance;
            break;
         default:
            // For any other state the installation is reset and redone in this order:
            // restartInstallation, setActiveOduType, setActiveBeam, startPointing with the
            // selected carrier, stopPointing. Each call is preceded by a label. The millisecond
            // values add up to 4000 (500 + 500 + 500 + 500 + 1000 + 1000).
            flow = t.A(500L, TimeUnit.MILLISECONDS).s(c.a.z.b.a_2.a()).j(new StartInstallLabelObserver<>(this)).k(new PollTickMapper<>(this)).f(500L, TimeUnit.MILLISECONDS).s(c.a.z.b.a_2.a()).j(new SettingUnitLabelObserver<>(this)).k(new BeamSettingMapper<>(this)).f(500L, TimeUnit.MILLISECONDS).s(c.a.z.b.a_2.a()).j(new BeamSettingLabelObserver<>(this)).k(new PointingCarrierMapper<>(this)).f(500L, TimeUnit.MILLISECONDS).s(c.a.z.b.a_2.a()).j(new ActiveCarrierLabelObserver<>(this)).k(new ActiveCarrierMapper<>(this)).f(1000L, TimeUnit.MILLISECONDS).s(c.a.z.b.a_2.a()).j(new PointingFinishLabelObserver<>(this)).k(new PointingFinishMapper<>(this)).f(1000L, TimeUnit.MILLISECONDS);
            failure = UnexpectedStateThrower.instance;
         }

         // Each branch ends in an exception that the retry predicates pick up
         return flow.j(failure);
      }

      static final class ActiveCarrierLabelObserver<T> implements f_2<ResultResponse> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         ActiveCarrierLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(ResultResponse it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_active_pointing_carrier);
         }
      }

      static final class ActiveCarrierMapper<T, R> implements c.a.c0.g_2 {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         ActiveCarrierMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object a(Object it) {
            return requestActiveCarrier((ResultResponse)it);
         }

         /**
          * The selected pointing carrier must be set in DataSource before this runs. A null
          * carrier ends the chain with an exception instead of calling startPointing.
          */
         public final t<d.q> requestActiveCarrier(ResultResponse it) {
            i.c(it, "it");
            ModemClient client = this.handler.modemService;
            BeamCarrier carrier = this.handler.source.getSelectedPointingCarrier();
            if(carrier == null) {
               i.f();
               throw null;
            }

            i.b(carrier, "dataSource.selectedPointingCarrier!!");
            return client.startPointing(carrier.getId());
         }
      }

      static final class BeamSettingLabelObserver<T> implements f_2<ResultResponse> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         BeamSettingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(ResultResponse it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_beam);
         }
      }

      static final class BeamSettingMapper<T, R> implements c.a.c0.g_2 {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         BeamSettingMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object a(Object it) {
            return requestPointingSetup((d.q)it);
         }

         /**
          * Despite the class name, this sets the active ODU type from DataSource; the beam is set
          * by PointingCarrierMapper.
          */
         public final t<ResultResponse> requestPointingSetup(d.q it) {
            i.c(it, "it");
            return this.handler.modemService.setActiveOduType(this.handler.source.getActiveOduTypeId()).E();
         }
      }

      /**
       * Done and Certification show the same checking text.
       */
      static final class DoneCheckingLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         DoneCheckingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.modem_swupgrade_checking);
         }
      }

      static final class SwUpgradeCheckingLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SwUpgradeCheckingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.modem_swupgrade_checking);
         }
      }

      /**
       * failDone always throws, so the line after the call in d is never reached. The same holds
       * for the other throwers.
       */
      static final class DoneThrower<T> implements f_2 {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.DoneThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.DoneThrower();

         public final void failDone(d.q it) {
            throw SoftwareUpgradeActivity.DoneException.INSTANCE;
         }

         @Override
         public void d(Object it) {
            failDone((d.q)it);
            throw null;
         }
      }

      static final class CertificationThrower<T> implements f_2 {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.CertificationThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.CertificationThrower();

         public final void failCertification(d.q it) {
            throw SoftwareUpgradeActivity.CertificationException.INSTANCE;
         }

         @Override
         public void d(Object it) {
            failCertification((d.q)it);
            throw null;
         }
      }

      static final class PointingBusyThrower<T> implements f_2 {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.PointingBusyThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.PointingBusyThrower();

         public final void failPointingBusy(d.q it) {
            throw SoftwareUpgradeActivity.PointingBusyException.INSTANCE;
         }

         @Override
         public void d(Object it) {
            failPointingBusy((d.q)it);
            throw null;
         }
      }

      /**
       * Shows the same text as PointingFinishLabelObserver.
       */
      static final class PointingBusyLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingBusyLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_pointing_finishing);
         }
      }

      static final class PointingCarrierMapper<T, R> implements c.a.c0.g_2 {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingCarrierMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object a(Object it) {
            return requestCarrierSetup((ResultResponse)it);
         }

         /**
          * Sets the active beam from DataSource.getBeamId().
          */
         public final t<ResultResponse> requestCarrierSetup(ResultResponse it) {
            i.c(it, "it");
            return this.handler.modemService.setActiveBeam(this.handler.source.getBeamId()).E();
         }
      }

      static final class SwDownloadLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SwDownloadLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView info = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            info.setText(R.string.modem_swdownload);
            // Only the first SwDownload state flips the flag; later ones leave it true.
            SoftwareUpgradeActivity.isDownloadStarted(this.handler.activity).compareAndSet(false, true);
         }
      }

      static final class UnexpectedStateThrower<T> implements f_2 {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.UnexpectedStateThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.UnexpectedStateThrower();

         public final void failUnexpectedState(d.q it) {
            throw SoftwareUpgradeActivity.UnexpectedStateException.INSTANCE;
         }

         @Override
         public void d(Object it) {
            failUnexpectedState((d.q)it);
            throw null;
         }
      }

      static final class SwDownloadTimeoutThrower<T> implements f_2 {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.SwDownloadTimeoutThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.SwDownloadTimeoutThrower();

         public final void failSwDownloadTimeout(d.q it) {
            throw SoftwareUpgradeActivity.SwDownloadingException.INSTANCE;
         }

         @Override
         public void d(Object it) {
            failSwDownloadTimeout((d.q)it);
            throw null;
         }
      }

      static final class PointingFinishMapper<T, R> implements c.a.c0.g_2 {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingFinishMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object a(Object it) {
            return requestPointingFinish((d.q)it);
         }

         public final t<d.q> requestPointingFinish(d.q it) {
            i.c(it, "it");
            return this.handler.modemService.stopPointing();
         }
      }

      static final class PointingFinishLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingFinishLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_pointing_finishing);
         }
      }

      static final class PollTickMapper<T, R> implements c.a.c0.g_2 {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PollTickMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object a(Object it) {
            return pollStep((Long)it);
         }

         /**
          * The tick value is ignored; each tick only asks the modem to restart installation.
          */
         public final t<d.q> pollStep(Long it) {
            i.c(it, "it");
            return this.handler.modemService.restartInstallation();
         }
      }

      static final class SettingUnitLabelObserver<T> implements f_2<d.q> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SettingUnitLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(d.q it) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_unit);
         }
      }

      static final class StartInstallLabelObserver<T> implements f_2<Long> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         StartInstallLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void d(Long tick) {
            TextView label = (TextView)this.handler.activity.getCachedView(ViewIds.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_starting_installation);
         }
      }
   }

   /**
    * Anything that is not an InstallationStep becomes CERTIFICATION_PROCESS.
    */
   static final class InstallEventMapper<T, R> implements c.a.c0.g_2 {
      public static final SoftwareUpgradeActivity.InstallEventMapper INSTANCE = new SoftwareUpgradeActivity.InstallEventMapper();

      @Override
      public final InstallationStep a(Object it) {
         i.c(it, "it");
         return it instanceof InstallationStep?(InstallationStep)it:InstallationStep.CERTIFICATION_PROCESS;
      }
   }

   /**
    * Turns the two terminal marker exceptions into steps: CertificationException becomes
    * CERTIFICATION_PROCESS and DoneException becomes DATA_SCREEN.
    */
   static final class ErrorToEventMapper<T, R> implements c.a.c0.g_2<Throwable, Object> {
      public static final SoftwareUpgradeActivity.ErrorToEventMapper INSTANCE = new SoftwareUpgradeActivity.ErrorToEventMapper();

      @Override
      public final InstallationStep a(Throwable err) {
         try {
            i.c(err, "err");
            InstallationStep step;
            if(err instanceof SoftwareUpgradeActivity.CertificationException) {
               step = InstallationStep.CERTIFICATION_PROCESS;
            } else {
               if(!(err instanceof SoftwareUpgradeActivity.DoneException)) {
                  // Every other throwable, including the remaining marker exceptions and modem
                  // errors, is rethrown unchanged.
                  throw err;
               }
               step = InstallationStep.DATA_SCREEN;
            }
            return step;
         } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
         }
      }

      // Rethrows any throwable without declaring it
      private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
         throw (E)thrown;
      }
   }

   /**
    * Despite its name, this matches only UnexpectedStateException, the end of the default branch.
    */
   static final class DonePredicate<T> implements h_2<Throwable> {
      public static final SoftwareUpgradeActivity.DonePredicate INSTANCE = new SoftwareUpgradeActivity.DonePredicate();

      @Override
      public final boolean a(Throwable it) {
         i.c(it, "it");
         return it instanceof SoftwareUpgradeActivity.UnexpectedStateException;
      }
   }

   static final class SwDownloadPredicate<T> implements h_2<Throwable> {
      public static final SoftwareUpgradeActivity.SwDownloadPredicate INSTANCE = new SoftwareUpgradeActivity.SwDownloadPredicate();

      @Override
      public final boolean a(Throwable it) {
         i.c(it, "it");
         return it instanceof SoftwareUpgradeActivity.SwDownloadingException;
      }
   }

   static final class CertificationOrDataPredicate<T> implements h_2<Throwable> {
      public static final SoftwareUpgradeActivity.CertificationOrDataPredicate INSTANCE = new SoftwareUpgradeActivity.CertificationOrDataPredicate();

      @Override
      public final boolean a(Throwable it) {
         i.c(it, "it");
         return it instanceof SoftwareUpgradeActivity.CertificationException || it instanceof SoftwareUpgradeActivity.DoneException;
      }
   }

   static final class PointingBusyPredicate<T> implements h_2<Throwable> {
      public static final SoftwareUpgradeActivity.PointingBusyPredicate INSTANCE = new SoftwareUpgradeActivity.PointingBusyPredicate();

      @Override
      public final boolean a(Throwable it) {
         i.c(it, "it");
         return it instanceof SoftwareUpgradeActivity.PointingBusyException;
      }
   }

   /**
    * The marker exceptions are single shared instances, matched by type. Their stack traces are
    * captured once, when the class initializes, so logged traces do not show where they were
    * thrown. The three without a message have a null getMessage().
    */
   public static final class UnexpectedStateException extends RuntimeException {
      public static final SoftwareUpgradeActivity.UnexpectedStateException INSTANCE = new SoftwareUpgradeActivity.UnexpectedStateException();

      private UnexpectedStateException() {}
   }

   public static final class DoneException extends RuntimeException {
      public static final SoftwareUpgradeActivity.DoneException INSTANCE = new SoftwareUpgradeActivity.DoneException();

      private DoneException() {}
   }

   public static final class CertificationException extends RuntimeException {
      public static final SoftwareUpgradeActivity.CertificationException INSTANCE = new SoftwareUpgradeActivity.CertificationException();

      private CertificationException() {}
   }

   public static final class SwDownloadingException extends RuntimeException {
      public static final SoftwareUpgradeActivity.SwDownloadingException INSTANCE = new SoftwareUpgradeActivity.SwDownloadingException();

      /**
       * This message and PointingBusyException's are the only non-null texts showConnectionError
       * or showRestError could log for a marker.
       */
      private SwDownloadingException() {
         super("Software still downloading");
      }
   }

   public static final class PointingBusyException extends RuntimeException {
      public static final SoftwareUpgradeActivity.PointingBusyException INSTANCE = new SoftwareUpgradeActivity.PointingBusyException();

      private PointingBusyException() {
         super("Pointing still busy");
      }
   }

   /**
    * IDLE: failed, Retry available. ACTIVE: running, touches blocked. COMPLETED: Next shown.
    */
   static enum SwUpgradeGuiState {
      IDLE,
      ACTIVE,
      COMPLETED;
   }
}
