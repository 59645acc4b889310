/*
 * Runs one wizard screen that checks the modem's installation state, reacts to it with REST calls
 * and label updates, and then hands the next installation step to the wizard. startUpgrade builds
 * one RxJava chain with these stages: check the modem connection, fetch the state, wait through
 * waitUntilOperational, then run a per-state flow that always ends by throwing a marker exception.
 * Typed retry stages resubscribe the whole chain. onErrorReturn then turns the certification and
 * done markers into an InstallationStep. The observable guiState property keeps the buttons,
 * progress bar and touch blocking in step with the run. onCreate sets ACTIVE, onResume starts a
 * run only while ACTIVE, and Retry starts one from IDLE.
 */
package com.raldevex.newtec.dialog.privevan.ui.activity.wizard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.certification.service.ModemClient;
import app.core.RetryDelayedKt;
import wizard.events.WizardEvents;
import app.modem.installation.IncorrectModemException;
import app.modem.installation.ModemInstallationKt;
import app.ui.transition.InstallationStep;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.Maybe;
import io.reactivex.SingleTransformer;

import com.raldevex.atarspacekit.ui.view.ATARButton;
import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ResultResponse;
import com.raldevex.newtec.dialog.privevan.ui.activity.DrawerBaseActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SoftwareUpgradeActivity extends DrawerBaseActivity {
   /**
    * Holds the single property reference for guiState. getGuiState and setGuiState pass element 0
    * to the delegate, so the static block must fill the array before any instance reads or writes
    * guiState.
    */
   static final kotlin.reflect.KProperty[] guiStateProperties;
   /**
    * Kotlin observable delegate behind guiState. Each setValue runs afterChange even when the new
    * state equals the old one, so setting ACTIVE twice repeats the touch flag and the notification
    * call.
    */
   private final kotlin.properties.ReadWriteProperty guiStateDelegate;
   /**
    * Set to true by the first SwDownload label of any run and not reset by startUpgrade. After
    * that, every later successful result of this activity takes the Next-button path instead of
    * advancing at once.
    */
   private final AtomicBoolean downloadStarted;
   /**
    * The last pipeline built by startUpgrade. Kept so a later call from onResume or Retry can pass
    * it to dispose() before replacing it.
    */
   private Disposable upgradeSubscription;
   /**
    * Set by showConnectionError, cleared by each startUpgrade: the run ended on a connection
    * failure whose specific text stays shown.
    */
   private boolean connectionFailed;
   /**
    * Lazily created map from resource id to View for getCachedView; the int ids are boxed as keys.
    */
   private HashMap viewCache;

   static {
      // Builds the KProperty for guiState from its owner class, name and getter signature. The
      // delegate's afterChange only checks that it is non-null.
      kotlin.reflect.KProperty[] properties = new kotlin.reflect.KProperty[1];
      MutablePropertyReference1Impl property = new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SoftwareUpgradeActivity.class), "guiState", "getGuiState()Lcom/raldevex/newtec/dialog/privevan/ui/activity/wizard/SoftwareUpgradeActivity$SwUpgradeGuiState;");
      Reflection.mutableProperty1(property);
      properties[0] = property;
      guiStateProperties = properties;
   }

   /**
    * The delegate starts at IDLE without running afterChange, so views are first touched by the
    * setGuiState(ACTIVE) in onCreate, after super.onCreate.
    */
   public SoftwareUpgradeActivity() {
      kotlin.properties.Delegates delegates = kotlin.properties.Delegates.INSTANCE;
      SwUpgradeGuiState initial = SwUpgradeGuiState.IDLE;
      // Observable property: every state change updates progress bar, buttons and touch blocking
      this.guiStateDelegate = new kotlin.properties.ObservableProperty(initial) {
         @Override
         protected void afterChange(kotlin.reflect.KProperty property, Object oldValue, Object newValue) {
            Intrinsics.checkParameterIsNotNull(property, "property");
            SwUpgradeGuiState newState = (SwUpgradeGuiState)newValue;
            SwUpgradeGuiState oldState = (SwUpgradeGuiState)oldValue;
            // Only IDLE and COMPLETED break out to clearFlags. ACTIVE returns early so that its
            // touch block stays in place. Retry stays visible but disabled during ACTIVE and is
            // hidden once COMPLETED.
            switch(newState) {
            case IDLE:
               ProgressBar progressBar = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeProgressBar);
               Intrinsics.checkExpressionValueIsNotNull(progressBar, "swUpgradeProgressBar");
               progressBar.setVisibility(View.GONE);
               Button button = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnRetry);
               Intrinsics.checkExpressionValueIsNotNull(button, "it");
               button.setEnabled(true);
               button.setVisibility(View.VISIBLE);
               button = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnNext);
               Intrinsics.checkExpressionValueIsNotNull(button, "it");
               button.setEnabled(false);
               button.setVisibility(View.GONE);
               break;
            case ACTIVE:
               ProgressBar activeProgress = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeProgressBar);
               Intrinsics.checkExpressionValueIsNotNull(activeProgress, "swUpgradeProgressBar");
               activeProgress.setVisibility(View.VISIBLE);
               Button activeButton = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnRetry);
               Intrinsics.checkExpressionValueIsNotNull(activeButton, "it");
               activeButton.setEnabled(false);
               activeButton.setVisibility(View.VISIBLE);
               activeButton = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnNext);
               Intrinsics.checkExpressionValueIsNotNull(activeButton, "it");
               activeButton.setEnabled(false);
               activeButton.setVisibility(View.GONE);
               // Block touches while the upgrade is running
               SoftwareUpgradeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
               // ACTIVE returns here and skips clearFlags below, so touches stay blocked until a
               // later IDLE or COMPLETED change clears the flag.
               App.instance.showSwUpgradeNotification();
               return;
            case COMPLETED:
               ProgressBar progress = (ProgressBar)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeProgressBar);
               Intrinsics.checkExpressionValueIsNotNull(progress, "swUpgradeProgressBar");
               progress.setVisibility(View.GONE);
               Button retry = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnRetry);
               Intrinsics.checkExpressionValueIsNotNull(retry, "it");
               retry.setEnabled(false);
               retry.setVisibility(View.GONE);
               Button next = (ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnNext);
               Intrinsics.checkExpressionValueIsNotNull(next, "it");
               next.setEnabled(true);
               next.setVisibility(View.VISIBLE);
               break;
            // The enum has no other constant, so this branch only guards the switch; it also skips
            // clearFlags.
            default:
               return;
            }

            // Reached only from IDLE and COMPLETED, and undoes the ACTIVE touch block; clearing a
            // flag that is not set has no effect.
            SoftwareUpgradeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
         }
      };
      // Created before any run, because SwDownloadLabelObserver flips it and the success consumer
      // reads it.
      this.downloadStarted = new AtomicBoolean(false);
   }

   /**
    * Runs from doOnError on the main thread for a connection-check or state-fetch failure that is
    * still left after retryDelayed. Setting connectionFailed stops the final error consumer from
    * replacing this text with the generic REST error.
    */
   private final void showConnectionError(Throwable error) {
      String tag = "swUpgradeErr";
      Log.e(tag, error.getMessage(), error);
      this.connectionFailed = true;
      TextView label = (TextView)this.getCachedView(R.id.swUpgradeInfoLabel);
      // IncorrectModemException shows web_request_no_wifi_error. Otherwise the current
      // connectionStates value picks the text: exactly true gives modem_rebooting, while false or
      // null gives modem_reconnect.
      int textId = error instanceof IncorrectModemException ? R.string.web_request_no_wifi_error : (Intrinsics.areEqual(WizardEvents.INSTANCE.getConnectionStates().getValue(), true) ? R.string.modem_rebooting : R.string.modem_reconnect);
      label.setText(textId);
   }

   /**
    * Shows the generic modem error for a failure that reaches the final error consumer without an
    * earlier connection failure. It only logs and sets text; the caller changes the state
    * afterwards.
    */
   private final void showRestError(Throwable error) {
      String tag = "swUpgradeErr";
      Log.e(tag, error.getMessage(), error);
      TextView label = (TextView)this.getCachedView(R.id.swUpgradeInfoLabel);
      label.setText(R.string.rest_modem_error);
   }

   /**
    * These static bridges let the listeners and nested classes reach private members, including
    * the private guiState setter.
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
    * Starts or restarts one upgrade run. The order matters: the state goes ACTIVE first, then the
    * previous chain is disposed so it stops writing the label, then the label and connectionFailed
    * are reset before the new chain subscribes.
    */
   private final void startUpgrade() {
      App app = App.instance;
      Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
      final ModemClient modemService = app.getModemClient();
      app = App.instance;
      Intrinsics.checkExpressionValueIsNotNull(app, "App.INSTANCE");
      final DataSource dataSource = app.getDataSource();
      Intrinsics.checkExpressionValueIsNotNull(dataSource, "App.INSTANCE.dataSource");
      // Needed when Retry starts a run from IDLE. When called from onResume the state is already
      // ACTIVE, so this repeats the flag and notification.
      this.setGuiState(SwUpgradeGuiState.ACTIVE);
      Disposable subscription;
      if((subscription = this.upgradeSubscription) != null) {
         subscription.dispose();
      }

      TextView label = (TextView)this.getCachedView(R.id.swUpgradeInfoLabel);
      label.setText(R.string.progress_dialog_get_network_data);
      // Cleared before subscribing, so a connection failure from an earlier run cannot suppress
      // this run's REST error text.
      this.connectionFailed = false;
      // checkModemConnection must succeed before the state is fetched. Its Unit result goes to
      // InstallationStateFetcher, which ignores it and calls getInstallationState.
      Single stateRequest = ModemInstallationKt.checkModemConnection().flatMap(new InstallationStateFetcher<>(modemService));
      Intrinsics.checkExpressionValueIsNotNull(stateRequest, "requireCorrectModem()\n  \u2026rvice.installationState }");
      // Both request steps are wrapped by retryDelayed with these arguments. Results then move to
      // the main thread, because the doOnError handler below touches views.
      Single retriedRequest = RetryDelayedKt.retryDelayed$default(stateRequest, 10L, 5L, TimeUnit.SECONDS, null, null, 24, null).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
      // Forwards any Throwable it receives to showConnectionError. getName, getOwner and getSignature
      // report that target's name, owner class and signature.
      final class ConnectionErrorHandler extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
         ConnectionErrorHandler(SoftwareUpgradeActivity activity) {
            // super stores the activity as the bound receiver, which onError casts back.
            super(1, activity);
         }

         @Override
         public Object invoke(Object error) {
            onError((Throwable)error);
            return kotlin.Unit.INSTANCE;
         }

         @Override
         public final String getName() {
            return "showConnectionError";
         }

         @Override
         public final kotlin.reflect.KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(SoftwareUpgradeActivity.class);
         }

         @Override
         public final String getSignature() {
            return "showConnectionError(Ljava/lang/Throwable;)V";
         }

         public final void onError(Throwable p1) {
            Intrinsics.checkParameterIsNotNull(p1, "p1");
            // Goes through the static bridge because showConnectionError is private.
            SoftwareUpgradeActivity.reportConnectionError((SoftwareUpgradeActivity)receiver, p1);
         }
      }

      // A bound function reference to showConnectionError, which CallbackConsumer wraps for
      // doOnError.
      ConnectionErrorHandler errorHandler = new ConnectionErrorHandler(this);
      // Retries per failure kind: pointing busy, certification/done, software download, unexpected state
      subscription = retriedRequest.doOnError(new CallbackConsumer(errorHandler)).observeOn(io.reactivex.schedulers.Schedulers.computation()).compose(InstallResultAwaiter.instance).flatMap(new InstallationStateHandler<>(this, modemService, dataSource)).observeOn(io.reactivex.schedulers.Schedulers.computation()).retry(10L, PointingBusyPredicate.INSTANCE).retry(30L, CertificationOrDataPredicate.INSTANCE).retry(300L, SwDownloadPredicate.INSTANCE).retry(10L, UnexpectedStatePredicate.INSTANCE).onErrorReturn(ErrorToEventMapper.INSTANCE).map(InstallEventMapper.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<InstallationStep>() {
         @Override
         public final void accept(final InstallationStep step) {
            // Any value that reaches here came from onErrorReturn through InstallEventMapper,
            // because buildStateFlow never emits a success. So COMPLETED is set for both mapped
            // outcomes.
            SoftwareUpgradeActivity.updateGuiState(SoftwareUpgradeActivity.this, SwUpgradeGuiState.COMPLETED);
            // If any SwDownload state was seen, the step is held until the user taps Next, which
            // emits the step captured here. Otherwise the label is cleared and the step is emitted
            // at once.
            if(SoftwareUpgradeActivity.isDownloadStarted(SoftwareUpgradeActivity.this).get()) {
               TextView label = (TextView)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeInfoLabel);
               label.setText(R.string.modem_software_upgrade_finished);
               ((ATARButton)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeBtnNext)).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View it) {
                     WizardEvents.INSTANCE.getStepChanges().onNext(step);
                  }
               });
            } else {
               TextView infoLabel = (TextView)SoftwareUpgradeActivity.this.getCachedView(R.id.swUpgradeInfoLabel);
               Intrinsics.checkExpressionValueIsNotNull(infoLabel, "swUpgradeInfoLabel");
               infoLabel.setText("");
               WizardEvents.INSTANCE.getStepChanges().onNext(step);
            }

         }
      }, new Consumer<Throwable>() {
         // Shows the generic modem error unless a connection failure already shows its own, then
         // IDLE re-enables Retry and clears touch blocking.
         @Override
         public final void accept(Throwable it) {
            SoftwareUpgradeActivity activity = SoftwareUpgradeActivity.this;
            Intrinsics.checkExpressionValueIsNotNull(it, "it");
            if (!activity.connectionFailed) {
               SoftwareUpgradeActivity.reportRestError(activity, it);
            }
            SoftwareUpgradeActivity.updateGuiState(SoftwareUpgradeActivity.this, SwUpgradeGuiState.IDLE);
         }
      });
      // Registered with the inherited disposables and also kept in upgradeSubscription, which the
      // next startUpgrade disposes.
      this.disposables.add(subscription);
      this.upgradeSubscription = subscription;
   }

   private final SwUpgradeGuiState getGuiState() {
      return (SwUpgradeGuiState)this.guiStateDelegate.getValue(this, guiStateProperties[0]);
   }

   /**
    * Every call, even with the current value, runs afterChange and its view updates, so callers
    * stay on the main thread.
    */
   private final void setGuiState(SwUpgradeGuiState newState) {
      this.guiStateDelegate.setValue(this, guiStateProperties[0], newState);
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_sw_upgrade;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setTitle(R.string.modem_swupgrade_title);
      // ACTIVE here shows progress, disables Retry and blocks touches before the first run.
      // onResume then sees ACTIVE and starts the run.
      this.setGuiState(SwUpgradeGuiState.ACTIVE);
      ((ATARButton)this.getCachedView(R.id.swUpgradeBtnRetry)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Retry is enabled only by the IDLE state, which follows a failed run, so this
            // restarts after a failure.
            SoftwareUpgradeActivity.retryUpgrade(SoftwareUpgradeActivity.this);
         }
      });
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Starts a run on the first resume and restarts it on each resume while still ACTIVE,
      // disposing the earlier chain. In IDLE and COMPLETED it does nothing and waits for Retry or
      // Next instead.
      if(this.getGuiState() == SwUpgradeGuiState.ACTIVE) {
         this.startUpgrade();
      }

   }

   /**
    * Caches findViewById per id. A null result is stored too, but get then returns null again, so
    * a missing view is looked up anew on each call.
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
    * Maps the Unit from the connection check to the modem's installation-state request.
    */
   static final class InstallationStateFetcher<T, R> implements io.reactivex.functions.Function {
      final ModemClient modemService;

      InstallationStateFetcher(ModemClient modemService) {
         this.modemService = modemService;
      }

      @Override
      public Object apply(Object it) {
         return fetchInstallationState((kotlin.Unit)it);
      }

      public final Single<InstallationState> fetchInstallationState(kotlin.Unit it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         ModemClient client = this.modemService;
         Intrinsics.checkExpressionValueIsNotNull(client, "modemService");
         return client.getInstallationState();
      }
   }

   /**
    * Passes the fetched state through waitUntilOperational as a Maybe. If that Maybe completes
    * empty, toSingle signals NoSuchElementException. No retry predicate matches that, so the run
    * ends in the error consumer.
    */
   static final class InstallResultAwaiter implements SingleTransformer<InstallationState, InstallationState> {
      public static final SoftwareUpgradeActivity.InstallResultAwaiter instance = new SoftwareUpgradeActivity.InstallResultAwaiter();

      public final Single<InstallationState> apply(Single<InstallationState> it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         Maybe<InstallationState> maybe = it.toMaybe();
         Intrinsics.checkExpressionValueIsNotNull(maybe, "it.toMaybe()");
         return ModemInstallationKt.waitUntilOperational(maybe).toSingle();
      }
   }

   /**
    * Turns one installation state into a timed flow of label updates and REST calls on the shared
    * ModemClient and DataSource. The Done, Certification, PointingBusy and SwDownload branches
    * only show a label and wait. Any other state restarts the installation and configures the
    * unit.
    */
   static final class InstallationStateHandler<T, V> implements io.reactivex.functions.Function {
      final SoftwareUpgradeActivity activity;
      final ModemClient modemService;
      final DataSource source;

      InstallationStateHandler(SoftwareUpgradeActivity activity, ModemClient modemService, DataSource source) {
         this.activity = activity;
         this.modemService = modemService;
         this.source = source;
      }

      @Override
      public Object apply(Object installationState) {
         return buildStateFlow((InstallationState)installationState);
      }

      /**
       * Every branch ends in doOnSuccess with a thrower, so the returned Single never emits a
       * value: it fails either with a REST error or with the marker exception whose type selects
       * the retry stage. Labels are set after observeOn(mainThread) because delay moves later
       * steps onto the computation scheduler.
       */
      public final SingleSource<? extends Object> buildStateFlow(InstallationState installationState) {
         Intrinsics.checkParameterIsNotNull(installationState, "installationState");
         Single flow;
         Consumer failure;
         switch(installationState) {
         case Done:
            // Done waits 1 s and then throws DoneException. The 30-retry stage matches it just as
            // it matches Certification, and when those retries run out onErrorReturn maps it to
            // DATA_SCREEN.
            flow = Single.just(kotlin.Unit.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new DoneCheckingLabelObserver<>(this)).delay(1L, TimeUnit.SECONDS);
            failure = DoneThrower.instance;
            break;
         case Certification:
            flow = Single.just(kotlin.Unit.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new SwUpgradeCheckingLabelObserver<>(this)).delay(1L, TimeUnit.SECONDS);
            failure = CertificationThrower.instance;
            break;
         case PointingBusy:
            flow = Single.just(kotlin.Unit.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new PointingBusyLabelObserver<>(this)).delay(1L, TimeUnit.SECONDS);
            failure = PointingBusyThrower.instance;
            break;
         case SwDownload:
            // SwDownload waits 5 s per check, the longest single fixed wait here. Its marker goes
            // to the 300-retry stage, so the state can be polled for 1500 s or more before the run
            // fails.
            flow = Single.just(kotlin.Unit.INSTANCE).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new SwDownloadLabelObserver<>(this)).delay(5L, TimeUnit.SECONDS);
            failure = SwDownloadTimeoutThrower.instance;
            break;
         default:
            // Any other state runs these steps in order: restart the installation, set the active
            // ODU type, set the beam, start pointing on the selected carrier, then stop pointing.
            // The timer emits a Long, restartInstallation and the pointing calls give Unit, and
            // the ODU-type and beam calls give ResultResponse, so each observer and mapper takes
            // its predecessor's type. The fixed waits add up to 500+500+500+500+1000+1000 = 4000
            // ms. A REST error skips the remaining steps, and no retry stage matches it.
            flow = Single.timer(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new StartInstallLabelObserver<>(this)).flatMap(new InstallationRestartMapper<>(this)).delay(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new SettingUnitLabelObserver<>(this)).flatMap(new OduTypeSettingMapper<>(this)).delay(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new BeamSettingLabelObserver<>(this)).flatMap(new BeamSettingMapper<>(this)).delay(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new ActiveCarrierLabelObserver<>(this)).flatMap(new ActiveCarrierMapper<>(this)).delay(1000L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSuccess(new PointingFinishLabelObserver<>(this)).flatMap(new PointingFinishMapper<>(this)).delay(1000L, TimeUnit.MILLISECONDS);
            // UnexpectedStateException gets at most 10 retries. Each rerun fetches the state
            // again, so the next pass may take a different branch.
            failure = UnexpectedStateThrower.instance;
         }

         // Each branch ends in an exception that the retry predicates pick up
         return flow.doOnSuccess(failure);
      }

      static final class ActiveCarrierLabelObserver<T> implements Consumer<ResultResponse> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         ActiveCarrierLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(ResultResponse it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_active_pointing_carrier);
         }
      }

      static final class ActiveCarrierMapper<T, R> implements io.reactivex.functions.Function {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         ActiveCarrierMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object apply(Object it) {
            return requestActiveCarrier((ResultResponse)it);
         }

         public final Single<kotlin.Unit> requestActiveCarrier(ResultResponse it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ModemClient client = this.handler.modemService;
            BeamCarrier carrier = this.handler.source.getSelectedPointingCarrier();
            // A null selected carrier throws NullPointerException from apply. No retry stage
            // matches it, so the run ends in the error consumer with the generic error.
            if(carrier == null) {
               Intrinsics.throwNpe();
               throw null;
            }

            Intrinsics.checkExpressionValueIsNotNull(carrier, "dataSource.selectedPointingCarrier!!");
            return client.startPointing(carrier.getCarrierId());
         }
      }

      static final class BeamSettingLabelObserver<T> implements Consumer<ResultResponse> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         BeamSettingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(ResultResponse it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_beam);
         }
      }

      static final class OduTypeSettingMapper<T, R> implements io.reactivex.functions.Function {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         OduTypeSettingMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object apply(Object it) {
            return requestOduTypeSetup((kotlin.Unit)it);
         }

         /**
          * Sets the active ODU type from DataSource; the beam is set by BeamSettingMapper.
          */
         public final Single<ResultResponse> requestOduTypeSetup(kotlin.Unit it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return this.handler.modemService.setActiveOduType(this.handler.source.getActiveOduTypeId()).toSingle();
         }
      }

      static final class DoneCheckingLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         DoneCheckingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.modem_swupgrade_checking);
         }
      }

      /**
       * Sets the same text as DoneCheckingLabelObserver, so Done and Certification look the same
       * on screen.
       */
      static final class SwUpgradeCheckingLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SwUpgradeCheckingLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.modem_swupgrade_checking);
         }
      }

      /**
       * failDone always throws, so the line after the call in accept is never reached. The same holds
       * for the other throwers.
       */
      static final class DoneThrower<T> implements Consumer {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.DoneThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.DoneThrower();

         public final void failDone(kotlin.Unit it) {
            // Throws the shared singleton, so every Done pass raises the same instance; the retry
            // predicates test only its type.
            throw SoftwareUpgradeActivity.DoneException.INSTANCE;
         }

         @Override
         public void accept(Object it) {
            failDone((kotlin.Unit)it);
            throw null;
         }
      }

      /**
       * Certification marker. CertificationOrDataPredicate retries it, and ErrorToEventMapper
       * turns the one that finally gets through into CERTIFICATION_PROCESS.
       */
      static final class CertificationThrower<T> implements Consumer {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.CertificationThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.CertificationThrower();

         public final void failCertification(kotlin.Unit it) {
            throw SoftwareUpgradeActivity.CertificationException.INSTANCE;
         }

         @Override
         public void accept(Object it) {
            failCertification((kotlin.Unit)it);
            throw null;
         }
      }

      /**
       * PointingBusy marker, retried at most 10 times by the innermost stage. After that
       * onErrorReturn rethrows it to the error consumer.
       */
      static final class PointingBusyThrower<T> implements Consumer {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.PointingBusyThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.PointingBusyThrower();

         public final void failPointingBusy(kotlin.Unit it) {
            throw SoftwareUpgradeActivity.PointingBusyException.INSTANCE;
         }

         @Override
         public void accept(Object it) {
            failPointingBusy((kotlin.Unit)it);
            throw null;
         }
      }

      /**
       * Shows the same pointing-finishing text as the last step of the default branch while the
       * modem reports PointingBusy.
       */
      static final class PointingBusyLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingBusyLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_pointing_finishing);
         }
      }

      static final class BeamSettingMapper<T, R> implements io.reactivex.functions.Function {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         BeamSettingMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object apply(Object it) {
            return requestBeamSetup((ResultResponse)it);
         }

         public final Single<ResultResponse> requestBeamSetup(ResultResponse it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // Sends DataSource's beam id. The incoming ResultResponse from the ODU-type step is
            // only checked for null.
            return this.handler.modemService.setActiveBeam(this.handler.source.getBeamId()).toSingle();
         }
      }

      static final class SwDownloadLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SwDownloadLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView info = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            info.setText(R.string.modem_swdownload);
            // compareAndSet changes the flag only on the first SwDownload pass; later passes leave
            // it true.
            SoftwareUpgradeActivity.isDownloadStarted(this.handler.activity).compareAndSet(false, true);
         }
      }

      /**
       * Ends the default branch. UnexpectedStatePredicate, the outermost stage, retries it at most
       * 10 times, and each of those reruns resets the counts of the three stages above.
       */
      static final class UnexpectedStateThrower<T> implements Consumer {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.UnexpectedStateThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.UnexpectedStateThrower();

         public final void failUnexpectedState(kotlin.Unit it) {
            throw SoftwareUpgradeActivity.UnexpectedStateException.INSTANCE;
         }

         @Override
         public void accept(Object it) {
            failUnexpectedState((kotlin.Unit)it);
            throw null;
         }
      }

      /**
       * SwDownload marker. When its 300 retries run out it is rethrown, and showRestError logs its
       * message.
       */
      static final class SwDownloadTimeoutThrower<T> implements Consumer {
         public static final SoftwareUpgradeActivity.InstallationStateHandler.SwDownloadTimeoutThrower instance = new SoftwareUpgradeActivity.InstallationStateHandler.SwDownloadTimeoutThrower();

         public final void failSwDownloadTimeout(kotlin.Unit it) {
            throw SoftwareUpgradeActivity.SwDownloadingException.INSTANCE;
         }

         @Override
         public void accept(Object it) {
            failSwDownloadTimeout((kotlin.Unit)it);
            throw null;
         }
      }

      static final class PointingFinishMapper<T, R> implements io.reactivex.functions.Function {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingFinishMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object apply(Object it) {
            return requestPointingFinish((kotlin.Unit)it);
         }

         public final Single<kotlin.Unit> requestPointingFinish(kotlin.Unit it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            // Runs after the 1 s wait that follows startPointing.
            return this.handler.modemService.stopPointing();
         }
      }

      static final class PointingFinishLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         PointingFinishLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_pointing_finishing);
         }
      }

      static final class InstallationRestartMapper<T, R> implements io.reactivex.functions.Function {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         InstallationRestartMapper(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public Object apply(Object it) {
            // Receives the timer's Long tick, which only has to be non-null, and asks the modem to
            // restart installation.
            return requestInstallationRestart((Long)it);
         }

         public final Single<kotlin.Unit> requestInstallationRestart(Long it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return this.handler.modemService.restartInstallation();
         }
      }

      static final class SettingUnitLabelObserver<T> implements Consumer<kotlin.Unit> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         SettingUnitLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(kotlin.Unit it) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_setting_unit);
         }
      }

      /**
       * Consumes the tick from Single.timer; this label is the first text the default branch
       * shows.
       */
      static final class StartInstallLabelObserver<T> implements Consumer<Long> {
         final SoftwareUpgradeActivity.InstallationStateHandler handler;

         StartInstallLabelObserver(SoftwareUpgradeActivity.InstallationStateHandler handler) {
            this.handler = handler;
         }

         @Override
         public final void accept(Long tick) {
            TextView label = (TextView)this.handler.activity.getCachedView(R.id.swUpgradeInfoLabel);
            label.setText(R.string.progress_dialog_starting_installation);
         }
      }
   }

   /**
    * Falls back to CERTIFICATION_PROCESS for any value that is not an InstallationStep. Values
    * from onErrorReturn are already steps and pass through unchanged.
    */
   static final class InstallEventMapper<T, R> implements io.reactivex.functions.Function {
      public static final SoftwareUpgradeActivity.InstallEventMapper INSTANCE = new SoftwareUpgradeActivity.InstallEventMapper();

      @Override
      public final InstallationStep apply(Object it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         return it instanceof InstallationStep?(InstallationStep)it:InstallationStep.CERTIFICATION_PROCESS;
      }
   }

   static final class ErrorToEventMapper<T, R> implements io.reactivex.functions.Function<Throwable, Object> {
      public static final SoftwareUpgradeActivity.ErrorToEventMapper INSTANCE = new SoftwareUpgradeActivity.ErrorToEventMapper();

      @Override
      public final InstallationStep apply(Throwable err) {
         try {
            Intrinsics.checkParameterIsNotNull(err, "err");
            InstallationStep step;
            // Only two markers become steps: CertificationException gives CERTIFICATION_PROCESS
            // and DoneException gives DATA_SCREEN. Everything else is rethrown and reaches the
            // subscriber's error consumer, including PointingBusy, SwDownloading and
            // UnexpectedState markers whose retries ran out, REST failures and connection
            // failures.
            if(err instanceof SoftwareUpgradeActivity.CertificationException) {
               step = InstallationStep.CERTIFICATION_PROCESS;
            } else {
               if(!(err instanceof SoftwareUpgradeActivity.DoneException)) {
                  throw err;
               }
               step = InstallationStep.DATA_SCREEN;
            }
            return step;
         } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, checked or not, so the error
            // consumer receives the real cause.
            throw sneakyThrow(thrown);
         }
      }

      // Rethrows any throwable without declaring it
      private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
         throw (E)thrown;
      }
   }

   /**
    * Matches only UnexpectedStateException, the end of the default branch.
    */
   static final class UnexpectedStatePredicate<T> implements Predicate<Throwable> {
      public static final SoftwareUpgradeActivity.UnexpectedStatePredicate INSTANCE = new SoftwareUpgradeActivity.UnexpectedStatePredicate();

      @Override
      public final boolean test(Throwable it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         return it instanceof SoftwareUpgradeActivity.UnexpectedStateException;
      }
   }

   /**
    * Matches only the SwDownload marker, for the 300-retry stage.
    */
   static final class SwDownloadPredicate<T> implements Predicate<Throwable> {
      public static final SoftwareUpgradeActivity.SwDownloadPredicate INSTANCE = new SoftwareUpgradeActivity.SwDownloadPredicate();

      @Override
      public final boolean test(Throwable it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         return it instanceof SoftwareUpgradeActivity.SwDownloadingException;
      }
   }

   /**
    * Matches both Certification and Done markers, so within one subscription both states draw on
    * the same 30-retry count.
    */
   static final class CertificationOrDataPredicate<T> implements Predicate<Throwable> {
      public static final SoftwareUpgradeActivity.CertificationOrDataPredicate INSTANCE = new SoftwareUpgradeActivity.CertificationOrDataPredicate();

      @Override
      public final boolean test(Throwable it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         return it instanceof SoftwareUpgradeActivity.CertificationException || it instanceof SoftwareUpgradeActivity.DoneException;
      }
   }

   /**
    * The innermost retry stage, so a rerun by any later stage resets its 10-retry count.
    */
   static final class PointingBusyPredicate<T> implements Predicate<Throwable> {
      public static final SoftwareUpgradeActivity.PointingBusyPredicate INSTANCE = new SoftwareUpgradeActivity.PointingBusyPredicate();

      @Override
      public final boolean test(Throwable it) {
         Intrinsics.checkParameterIsNotNull(it, "it");
         return it instanceof SoftwareUpgradeActivity.PointingBusyException;
      }
   }

   /**
    * Each marker exception is a single instance created once when its class loads. Its stack trace
    * points there, not at the branch that throws it, and only its type carries meaning.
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

   /**
    * Its message shows in the log when this marker, with its retries spent, reaches showRestError.
    */
   public static final class SwDownloadingException extends RuntimeException {
      public static final SoftwareUpgradeActivity.SwDownloadingException INSTANCE = new SoftwareUpgradeActivity.SwDownloadingException();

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
    * IDLE is the delegate's starting value and the state after a failed run; ACTIVE covers a run
    * in progress; COMPLETED follows a successful result.
    */
   static enum SwUpgradeGuiState {
      IDLE,
      ACTIVE,
      COMPLETED;
   }
}
