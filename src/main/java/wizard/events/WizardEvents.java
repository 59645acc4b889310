/*
 * Central event bus for the installation wizard: one shared set of RxJava subjects, each reached
 * through a getter, on which any component can both emit with onNext and subscribe. Two of them,
 * connection states and start-activity events, are BehaviorSubjects that replay their latest value
 * to each new subscriber. Every other one is a PublishSubject that delivers only to observers
 * subscribed at the moment of emission and drops events sent while nobody listens. Payloads range
 * from Unit signals and Long clicks to strings, dialog builders and the event data classes of this
 * package.
 */
package wizard.events;

import androidx.appcompat.app.AlertDialog;

import app.certification.CertificationManager;
import app.ui.transition.InstallationStep;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import kotlin.Unit;

public final class WizardEvents {

    /**
     * All subjects are static, so this single instance and every caller share the same streams for
     * the whole process lifetime.
     */
    public static final WizardEvents INSTANCE = new WizardEvents();

    /**
     * Network connection state.
     */
    private static final BehaviorSubject<Boolean> connectionStates = BehaviorSubject.create();

    /**
     * API errors.
     */
    private static final PublishSubject<ApiErrorEventData> apiErrors = PublishSubject.create();

    /**
     * Certification result.
     */
    private static final PublishSubject<CertificationManager.CertificationResult> certificationResults = PublishSubject.create();

    /**
     * Current wizard step.
     */
    private static final PublishSubject<InstallationStep> stepChanges = PublishSubject.create();

    /**
     * Start activity events.
     */
    private static final BehaviorSubject<StartActivityEventData> startActivityEvents = BehaviorSubject.create();

    /**
     * Progress dialog messages.
     */
    private static final PublishSubject<String> progressMessages = PublishSubject.create();

    /**
     * UI events.
     */
    private static final PublishSubject<String> dialogMessages = PublishSubject.create();

    /**
     * Carries ready-made alert dialog builders; the same builder object reaches every current
     * subscriber, so a change one subscriber makes to it is seen by the others.
     */
    private static final PublishSubject<AlertDialog.Builder> dialogBuilders = PublishSubject.create();

    /**
     * Installation report clicks.
     */
    private static final PublishSubject<Long> installationResultsClicks = PublishSubject.create();
    /**
     * These click streams, like installationResultsClicks, only forward the Long values pushed by
     * callers; nothing here schedules anything.
     */
    private static final PublishSubject<Long> installationDiagnosticClicks = PublishSubject.create();
    private static final PublishSubject<Long> diagnosticReportClicks = PublishSubject.create();

    /**
     * Pointing state events.
     */
    private static final PublishSubject<GotPointingStateEventData> pointingStates = PublishSubject.create();

    /**
     * Pop up events.
     */
    private static final PublishSubject<DismissPopUpEventData> dismissPopUps = PublishSubject.create();

    /**
     * User engagement.
     */
    private static final PublishSubject<Unit> startClicks = PublishSubject.create();

    /**
     * Unit streams from here on carry no data and only mark that something happened; emit them
     * with Unit.INSTANCE.
     */
    private static final PublishSubject<Unit> initialScreenEvents = PublishSubject.create();

    private static final PublishSubject<Unit> deepLinkEvents = PublishSubject.create();

    private static final PublishSubject<Unit> retryClicks = PublishSubject.create();

    private static final PublishSubject<Unit> stepBackClicks = PublishSubject.create();

    private static final PublishSubject<Unit> nextClicks = PublishSubject.create();

    private static final PublishSubject<Unit> stepForwardClicks = PublishSubject.create();

    private static final PublishSubject<Unit> pointingStarts = PublishSubject.create();

    private static final PublishSubject<Unit> pointingStops = PublishSubject.create();

    private static final PublishSubject<Unit> lockClicks = PublishSubject.create();

    private static final PublishSubject<Unit> alertDismissals = PublishSubject.create();

    private static final PublishSubject<Unit> deviceStateSyncs = PublishSubject.create();

    private static final PublishSubject<Unit> progressDismissals = PublishSubject.create();

    private static final PublishSubject<Unit> wrongAccessPointEvents = PublishSubject.create();

    private static final PublishSubject<Unit> submitClicks = PublishSubject.create();

    private static final PublishSubject<Unit> accessPointOkEvents = PublishSubject.create();

    private static final PublishSubject<Unit> deviceStateRefreshes = PublishSubject.create();

    /**
     * State changes go through a PublishSubject, so unlike startActivityEvents a late subscriber
     * does not receive the last state change.
     */
    private static final PublishSubject<WizardStateChangeEventData> stateChanges = PublishSubject.create();

    /**
     * Private constructor; INSTANCE is the only way to reach the getters.
     */
    private WizardEvents() {
    }

    /**
     * Getters hand out the subjects themselves, so a holder can also call onComplete or onError,
     * which ends that stream for every subscriber for good because these final fields are never
     * recreated. Subjects are not serialized, so onNext calls from different threads must not
     * overlap.
     */
    public final PublishSubject<InstallationStep> getStepChanges() {
        return stepChanges;
    }

    /**
     * A subscriber receives the latest connection state at once, or nothing until the first value
     * has been emitted.
     */
    public final BehaviorSubject<Boolean> getConnectionStates() {
        return connectionStates;
    }

    /**
     * The latest start-activity event is replayed to each new subscriber. For example, a screen
     * that subscribes after CloseWizardEvent.INSTANCE was emitted still receives it, and receives
     * it again on resubscribing until a newer event replaces it.
     */
    public final BehaviorSubject<StartActivityEventData> getStartActivityEvents() {
        return startActivityEvents;
    }

    public final PublishSubject<GotPointingStateEventData> getPointingStates() {
        return pointingStates;
    }

    public final PublishSubject<DismissPopUpEventData> getDismissPopUps() {
        return dismissPopUps;
    }

    public final PublishSubject<Unit> getStartClicks() {
        return startClicks;
    }

    public final PublishSubject<Unit> getInitialScreenEvents() {
        return initialScreenEvents;
    }

    public final PublishSubject<Unit> getDeepLinkEvents() {
        return deepLinkEvents;
    }

    public final PublishSubject<WizardStateChangeEventData> getStateChanges() {
        return stateChanges;
    }

    public final PublishSubject<Unit> getRetryClicks() {
        return retryClicks;
    }

    public final PublishSubject<Unit> getNextClicks() {
        return nextClicks;
    }

    public final PublishSubject<Unit> getStepForwardClicks() {
        return stepForwardClicks;
    }

    public final PublishSubject<Unit> getStepBackClicks() {
        return stepBackClicks;
    }

    public final PublishSubject<Unit> getDeviceStateRefreshes() {
        return deviceStateRefreshes;
    }

    /**
     * Gets progress messages events publisher.
     *
     * @return progress message event bus
     */
    public final PublishSubject<String> getProgressMessages() {
        // Progress text sent while no progress view is subscribed is lost, since this subject
        // keeps no history.
        return progressMessages;
    }

    /**
     * Gets dialog builders events publisher.
     *
     * @return dialog builder event bus
     */
    public final PublishSubject<AlertDialog.Builder> getDialogBuilders() {
        return dialogBuilders;
    }

    public final PublishSubject<Unit> getPointingStarts() {
        return pointingStarts;
    }

    public final PublishSubject<Unit> getPointingStops() {
        return pointingStops;
    }

    public final PublishSubject<Unit> getLockClicks() {
        return lockClicks;
    }

    public final PublishSubject<Unit> getProgressDismissals() {
        return progressDismissals;
    }

    public final PublishSubject<Unit> getWrongAccessPointEvents() {
        return wrongAccessPointEvents;
    }

    public final PublishSubject<Unit> getAlertDismissals() {
        return alertDismissals;
    }

    public final PublishSubject<Unit> getSubmitClicks() {
        return submitClicks;
    }

    public final PublishSubject<String> getDialogMessages() {
        return dialogMessages;
    }

    public final PublishSubject<Unit> getAccessPointOkEvents() {
        return accessPointOkEvents;
    }

    public final PublishSubject<Unit> getDeviceStateSyncs() {
        return deviceStateSyncs;
    }

    /**
     * Gets certification results.
     *
     * @return Certification results
     */
    public final PublishSubject<CertificationManager.CertificationResult> getCertificationResults() {
        return certificationResults;
    }

    /**
     * Gets API error event bus.
     *
     * @return error event bus
     */
    public final PublishSubject<ApiErrorEventData> getApiErrors() {
        // An ApiErrorEventData built without a message already carries a network error text from
        // resources, so subscribers can show getMessage directly.
        return apiErrors;
    }

    /**
     * Gets installation results clicks.
     *
     * @return installation results clicks
     */
    public final PublishSubject<Long> getInstallationResultsClicks() {
        // The Long value is delivered exactly as the caller passed it; this class attaches no
        // meaning to it.
        return installationResultsClicks;
    }

    /**
     * Gets installation diagnostic clicks.
     *
     * @return installation diagnostic clicks
     */
    public final PublishSubject<Long> getInstallationDiagnosticClicks() {
        return installationDiagnosticClicks;
    }

    /**
     * Gets diagnostic report clicks.
     *
     * @return diagnostic report clicks
     */
    public final PublishSubject<Long> getDiagnosticReportClicks() {
        return diagnosticReportClicks;
    }

}
