/*
 * Runs a modem certification as one RxJava chain. Before each step it re-reads the modem's
 * installation state. The steps then fetch the air MAC and the management IP, send a signed
 * authentication token, validate the stored latitude and longitude, start certification and poll
 * its status. The MAC and IP are kept in static fields that the token and the IP-based requests
 * read, so the two fetches must come first. Each step maps its failures to a
 * LabeledMessageException or another exception type, and handleCertificationError turns whatever
 * error ends the chain into a CertificationResult for an optional CertificationListener.
 */
package app.certification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.SigningKeys;
import app.certification.service.CertificationService;
import app.modem.installation.InvalidManagementIpException;
import app.modem.installation.LabeledMessageException;
import app.modem.installation.ModemFailureException;
import app.modem.installation.ModemInstallationKt;
import app.modem.installation.UnexpectedException;
import app.ui.transition.InstallationStep;
import wizard.events.WizardEvents;

import io.reactivex.disposables.CompositeDisposable;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.UnexpectedInstallationState;
import com.google.gson.Gson;

import retrofit2.HttpException;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.Closeable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CertificationManager implements Closeable {
    private static final String TAG = CertificationManager.class.getSimpleName();

    /**
     * These are static, so every instance shares them and they keep their values between runs.
     * fetchMacAddress and fetchIpAddress overwrite them before buildCertificationToken and the
     * IP-based requests read them.
     */
    private static String macAddress = "00:00:00:00:00:03";
    private static String ipAddress = "169.254.128.4";

    /**
     * See {@link #ensureCertificationStarted(boolean)}
     *
     * @param result operation result
     */
    private void ensureLocationValidated(boolean result) {
        // A rejected validation becomes a LabeledMessageException with a null passed message.
        // handleCertificationError then shows only the label text as the status and returns
        // FAILED_INTERNAL.
        if (!result) {
            throw new LabeledMessageException(null,
                    App.instance.getString(R.string.progress_dialog_location_error_validation),
                    App.instance.getString(R.string.progress_dialog_location_error_validation));
        }
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_certification_start));
        }
    }

    /**
     * Check if start request was accepted, otherwise throw exception to interrupt the certification process.
     *
     * @param result operation result
     */
    private void ensureCertificationStarted(boolean result) {
        // Throwing here ends the chain with UnexpectedException. handleCertificationError reports
        // that as certification not required and maps it to OK, so a refused start still counts as
        // passed.
        if (!result) {
            throw new UnexpectedException();
        }
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_certification_start));
        }
    }

    private void setMacAddress(String mac) {
        // Stores the fetched MAC for buildCertificationToken. The progress text announces the
        // management IP fetch that comes next in the chain.
        macAddress = mac;
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_management_ip));
        }
    }

    private void setIpAddress(String ip) {
        // Stores the IP that the token, location, start and polling requests read. The progress
        // text announces the authentication step that follows.
        ipAddress = ip;
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_authentication));
        }
    }

    /**
     * Turns one poll response into a result. A WAITING status throws, so pollCertificationStatus
     * polls again after a second. A PASSED or ABORTED status stores the four measured and target
     * values and ends the polling. Any other status returns FAILED. For example, a status name of
     * PASSED gives OK, ABORTED gives ABORTED, and a name containing neither gives FAILED.
     */
    private CertificationResult parsePollingResponse(ResponseCertificationStatusPollingModel response) {
        String statusString = response.toString();

        if (listener != null) {
            listener.onStatus(statusString);
        }

        //throw exception if modem is waiting for operating state
        String status = response.getStatus() != null ? response.getStatus().getName() : "";
        status = status == null ? "" : status;
        if (status.contains("WAITING")) {
            // pollCertificationStatus retries on every error, so this makes it poll again. That
            // continues until another status arrives or the 300 s timeout in startCertification
            // fires.
            throw new ModemFailureException();
        }
        if (status.contains("PASSED") || status.contains("ABORTED")) {
            DataSource dataSource = App.instance.getDataSource();
            // Each value is parsed on its own. A null or non-numeric field is skipped, leaves its
            // stored value unchanged and does not stop the other three.
            try {
                dataSource.setCertificationFwEsn0(Double.parseDouble(response.getMeasuredFwEsN0()));
            } catch (NumberFormatException | NullPointerException ignore) {
            }
            try {
                dataSource.setCertificationTargetFwEsn0(Double.parseDouble(response.getTargetFwEsN0()));
            } catch (NumberFormatException | NullPointerException ignore) {
            }
            try {
                dataSource.setCertificationMeasuredRtnCn0(Double.parseDouble(response.getMeasuredRtnCN0()));
            } catch (NumberFormatException | NullPointerException ignore) {
            }
            try {
                dataSource.setCertificationTargetRtnCn0(Double.parseDouble(response.getTargetRtnCN0()));
            } catch (NumberFormatException | NullPointerException ignore) {
            }

            // A name containing both PASSED and ABORTED reaches this line and gives ABORTED.
            return status.contains("ABORTED") ? CertificationResult.ABORTED : CertificationResult.OK;
        } else {
            return CertificationResult.FAILED;
        }
    }

    /**
     * Used only to push the software upgrade step when no activity is current to show the download
     * dialog.
     */
    private final WizardEvents wizardEvents = WizardEvents.INSTANCE;

    /**
     * Observes the current session state and passes on only {@link InstallationState#Done} or
     * {@link InstallationState#Certification} for further processing
     */
    private io.reactivex.Maybe<InstallationState> observeInstallationState() {
        // Each step of startCertification calls this again, so the installation state is checked
        // afresh before every request rather than once per run.
        return App.instance.getModemClient()
                .getInstallationState()
                .toMaybe()
                .flatMap(this::handleInstallationState)
                .compose(ModemInstallationKt::waitUntilOperational);
    }

    // region certification
    private io.reactivex.Maybe<Boolean> sendAuthenticationRequest() {
        CertificationService service = App.instance.getCertificationService();

        // The token is built when this lambda runs, so it carries the MAC and IP stored by the two
        // previous steps. The retry resubscribes to the same authenticate call with that same
        // token, and only the 300 s timeout in startCertification bounds it. A false answer then
        // fails in ensureLocationStarted.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.authenticate(buildCertificationToken())
                        .retryWhen(errors -> errors.flatMap(error -> {
                            // these response codes end the retries, any other error is retried after a delay
                            if (error instanceof HttpException) {
                                int code = ((HttpException) error).code();
                                if (code == 300 || code == -1013 || code == -1012) {
                                    return io.reactivex.Flowable.error(error);
                                }
                            }
                            return io.reactivex.Flowable.timer(2L, TimeUnit.SECONDS);
                        }))
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable error) -> mapAuthenticationError(error))
                .doOnSuccess(accepted -> ensureLocationStarted(accepted));
    }

    private io.reactivex.Maybe<Boolean> startCertificationProcess() {
        CertificationService service = App.instance.getCertificationService();
        String networkName = App.instance.getDataSource().getNetworkName();

        // The network name is read once, when this method builds the chain. Latitude and longitude
        // are read from the data source when the request is made.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.startCertification(ipAddress, App.instance.getDataSource().getLatitude()
                                , App.instance.getDataSource().getLongitude(), "PNP_V2", networkName).doOnSubscribe(unused -> {
                            if (listener != null) {
                                listener.onProgress(App.instance.getString(R.string.progress_dialog_certification_start));
                            }
                        })
                ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable error) -> mapCertificationStartError(error))
                .doOnSuccess(accepted -> ensureCertificationStarted(accepted));
    }

    private io.reactivex.Maybe<Boolean> checkLocation() {
        CertificationService service = App.instance.getCertificationService();

        // Any request error becomes a LabeledMessageException carrying the error's message. A
        // false answer fails in ensureLocationValidated instead, so both paths end the run as
        // FAILED_INTERNAL.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.validateLocation(ipAddress,
                        App.instance.getDataSource().getLatitude(),
                        App.instance.getDataSource().getLongitude()))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable error) -> mapLocationError(error))
                .doOnSuccess(accepted -> ensureLocationValidated(accepted));
    }

    private void validateMacAddress(String macAddress) {
        // Null and empty strings both fail. This runs inside fetchMacAddress's doOnSuccess, so
        // mapMacAddressError replaces this exception with its own.
        if (TextUtils.isEmpty(macAddress)) {
            throw new LabeledMessageException(App.instance.getString(R.string.certification_error_mac_address),
                    App.instance.getString(R.string.certification_error_mac_address),
                    App.instance.getString(R.string.progress_dialog_certification_start_error));
        }
    }

    private void validateIpAddress(String managementIp) {
        // fetchIpAddress retries this error every 2 s, just like a failed request. An empty IP
        // therefore keeps the chain waiting rather than failing at once.
        if (TextUtils.isEmpty(managementIp)) {
            throw new InvalidManagementIpException(managementIp);
        }
    }
    // endregion

    // region helpers
    private io.reactivex.Maybe<InstallationState> handleInstallationState(InstallationState value) {
        // Only Certification and Done let the step continue. SwDownload completes empty, so every
        // later flatMap is skipped and startCertification ends without calling onResult or
        // handleCertificationError. For SwDownload, a dialog is shown when an activity is current;
        // otherwise the wizard is moved to the upgrade step. Any other state fails with
        // UnexpectedInstallationState.
        if (value == InstallationState.Certification || value == InstallationState.Done) {
            return io.reactivex.Maybe.just(value);
        } else if (value == InstallationState.SwDownload) {
            Context context = App.instance.getCurrentActivity();
            if (context != null) {
                ModemInstallationKt.showSwDownloadDialog(context);
            } else {
                wizardEvents.getStepChanges().onNext(InstallationStep.SOFTWARE_UPGRADE_PROCESS);
            }
            return io.reactivex.Maybe.empty();
        } else {
            return io.reactivex.Maybe.error(new UnexpectedInstallationState(value));
        }
    }

    private io.reactivex.Maybe<CertificationResult> pollCertificationStatus() {
        CertificationService service = App.instance.getCertificationService();

        // Every error, from the state check, the request or parsePollingResponse, resubscribes
        // from observeInstallationState after 1 s. Polling therefore stops only on a non-WAITING
        // status, an empty state check, or the outer 300 s timeout.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.pollStatus(ipAddress))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(response -> parsePollingResponse(response))
                .retryWhen(errors -> errors
                        .flatMap(error -> io.reactivex.Flowable.timer(1000, TimeUnit.MILLISECONDS))
                );
    }

    private String buildCertificationToken() {
        JwtBuilder builder = Jwts.builder();

        // The payload is the JSON form of the current IP and MAC. This must run after
        // fetchMacAddress and fetchIpAddress have stored them.
        RequestCertificationModel model = new RequestCertificationModel(ipAddress, macAddress);

        builder.setPayload(new Gson().toJson(model));

        HashMap<String, Object> headers = new HashMap<>();
        headers.put("typ", "JWT");

        builder.setHeader(headers);
        // Signs with HMAC-SHA256 using the key from SigningKeys. compact() then returns the
        // header, payload and signature joined as a JWT compact string.
        builder.signWith(SignatureAlgorithm.HS256, SigningKeys.decode("wGCu>,27,!/fuTF6b=ub#+PbCk*1a="));

        return builder
                .compact();
    }

    private io.reactivex.Maybe<String> fetchMacAddress() {
        CertificationService service = App.instance.getCertificationService();

        // An empty MAC fails in validateMacAddress before the error mapping, so it ends the run
        // just like a failed request: FAILED_INTERNAL with the MAC address label. Unlike
        // fetchIpAddress, this step has no retry.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.getAirMacAddress())
                .doOnSuccess(this::validateMacAddress)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable error) -> mapMacAddressError(error))
                .doOnSuccess(mac -> setMacAddress(mac));
    }

    private io.reactivex.Maybe<String> fetchIpAddress() {
        CertificationService service = App.instance.getCertificationService();

        // The retry sits before the error mapping and resubscribes from observeInstallationState.
        // State errors, request errors and empty IPs are all retried every 2 s, until a non-empty
        // IP arrives, a state check completes empty, or the 300 s timeout fires.
        return observeInstallationState()
                .flatMapSingleElement(state -> service.getMgmtIpAddress())
                .doOnSuccess(this::validateIpAddress)
                .retryWhen(errors -> errors.flatMap(error -> io.reactivex.Flowable.timer(2000L, TimeUnit.MILLISECONDS))) // will repeat the request if it failed
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext((Throwable error) -> mapIpAddressError(error))
                .doOnSuccess(ip -> setIpAddress(ip));
    }
    // endregion

    // region rx error handling
    private io.reactivex.Maybe<CertificationResult> handleCertificationError(Throwable throwable) {
        // Called once with whatever error ends startCertification's chain, including the
        // TimeoutException from its timeout. A LabeledMessageException shows its progress message
        // at once and its label as the status one second later. The passed message is added in
        // parentheses when present: label X and passed message Y give X (Y).
        if (throwable instanceof LabeledMessageException) {
            Log.i(TAG, "Certification process failure.");
            LabeledMessageException certificationError = (LabeledMessageException) throwable;
            if (listener != null) {
                listener.onProgress(certificationError.getProgressMessage());
            }
            // delay emits on a background scheduler, hence the switch back to the main thread
            // before the listener is called.
            return io.reactivex.Maybe.just(CertificationResult.FAILED_INTERNAL)
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(result -> {
                        if (listener != null) {
                            listener.onStatus(
                                    TextUtils.isEmpty(certificationError.getPassedMessage()) ?
                                            certificationError.getLabelMessage() :
                                            certificationError.getLabelMessage() + " (" + certificationError.getPassedMessage() + ")"
                            );
                        }
                    });
        } else if (throwable instanceof UnexpectedException) {
            // UnexpectedException comes from a false authentication or start answer, and it is
            // treated as success.
            Log.i(TAG, "Certification not required.");
            if (listener != null) {
                listener.onStatus(App.instance.getString(R.string.certification_not_required));
            }
            return io.reactivex.Maybe.just(CertificationResult.OK);
        } else if (throwable instanceof TimeoutException) {
            Log.i(TAG, "Certification process timed out.");
            if (listener != null) {
                listener.onStatus("Certification timed out.");
            }
            return io.reactivex.Maybe.just(CertificationResult.FAILED);
        } else {
            // Any other error type is logged with its stack trace and ends the run as UNKNOWN.
            Log.e("certUnknownErr", "Unknown certification process error.", throwable);
            if (listener != null) {
                listener.onStatus("Unknown certification process error.");
            }
            return io.reactivex.Maybe.just(CertificationResult.UNKNOWN);
        }
    }

    /**
     * The original error's message becomes the passed message shown in parentheses after the
     * label. mapCertificationStartError passes null instead, so its status shows only the label.
     */
    private <T> io.reactivex.Maybe<T> mapAuthenticationError(Throwable throwable) {
        return io.reactivex.Maybe.error(
                new LabeledMessageException(throwable.getMessage(),
                        App.instance.getString(R.string.progress_dialog_authentication_error_validation),
                        App.instance.getString(R.string.progress_dialog_authentication_error)
                )
        );
    }

    private <T> io.reactivex.Maybe<T> mapCertificationStartError(Throwable throwable) {
        return io.reactivex.Maybe.error(
                new LabeledMessageException(null,
                        App.instance.getString(R.string.certification_start_fail),
                        App.instance.getString(R.string.progress_dialog_certification_start_error)
                )
        );
    }

    private <T> io.reactivex.Maybe<T> mapLocationError(Throwable throwable) {
        return io.reactivex.Maybe.error(
                new LabeledMessageException(throwable.getMessage(),
                        App.instance.getString(R.string.progress_dialog_location_error_validation),
                        App.instance.getString(R.string.progress_dialog_location_error)
                )
        );
    }

    private <T> io.reactivex.Maybe<T> mapMacAddressError(Throwable throwable) {
        return io.reactivex.Maybe.error(
                new LabeledMessageException(throwable.getMessage(),
                        App.instance.getString(R.string.certification_error_mac_address),
                        App.instance.getString(R.string.progress_dialog_authentication_error)
                )
        );
    }

    private <T> io.reactivex.Maybe<T> mapIpAddressError(Throwable throwable) {
        return io.reactivex.Maybe.error(
                new LabeledMessageException(throwable.getMessage(),
                        App.instance.getString(R.string.certification_error_ip_address),
                        App.instance.getString(R.string.certification_error_management_ip)
                )
        );
    }

    /**
     * See {@link #ensureCertificationStarted(boolean)}
     *
     * @param result operation result
     */
    private void ensureLocationStarted(boolean result) {
        // Handles the answer from sendAuthenticationRequest. False ends the run as OK through the
        // UnexpectedException branch of handleCertificationError; true announces the location
        // check that comes next.
        if (!result) {
            throw new UnexpectedException();
        }
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_location));
        }
    }
    // endregion

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Each flatMap runs only after the previous step succeeds, and an empty state check anywhere
     * completes the whole chain without a result. The timeout covers the whole run. doFinally
     * releases the service on success, error, timeout, empty completion or disposal, before errors
     * are mapped. After close() the composite is already disposed, so a later call is disposed as
     * soon as it is added.
     */
    public void startCertification() {
        if (listener != null) {
            listener.onProgress(App.instance.getString(R.string.progress_dialog_certification_start));
        }

        CertificationService service = App.instance.getCertificationService();

        disposables.add(observeInstallationState()
                .flatMap(state -> fetchMacAddress())
                .flatMap(mac -> fetchIpAddress())
                .flatMap(ip -> sendAuthenticationRequest())
                .flatMap(accepted -> checkLocation())
                .flatMap(accepted -> startCertificationProcess())
                .flatMap(accepted -> pollCertificationStatus())
                .timeout(300, TimeUnit.SECONDS) // add a timeout for certification
                .doFinally(service::release)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(this::handleCertificationError)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSuccess(status -> {
                    // This runs for errors too, because every branch of handleCertificationError
                    // yields a value. Only an empty completion or disposal skips onResult.
                    if (listener != null) {
                        listener.onResult(status);
                    }
                })
                .subscribe());
    }


    // region Listener

    public interface CertificationListener {

        void onResult(CertificationResult result);

        void onProgress(String message);

        void onStatus(String status);
    }

    /**
     * May be null or replaced at any time, and every use checks for null. Progress sent before
     * setListener is called is lost.
     */
    private CertificationListener listener;

    public void setListener(CertificationListener listener) {
        this.listener = listener;
    }

    public enum CertificationResult {
        UNKNOWN,
        OK,
        SKIPPED,
        FAILED,
        FAILED_INTERNAL,
        ABORTED;

        /**
         * FAILED and FAILED_INTERNAL share the failed title. UNKNOWN and SKIPPED both fall through
         * to the skipped title.
         */
        public int getTitleRes() {
            switch (this) {
                case OK:
                    return R.string.data_screen_certification_passed;
                case FAILED:
                case FAILED_INTERNAL:
                    return R.string.data_screen_certification_failed;
                case ABORTED:
                    return R.string.data_screen_certification_aborted;
                default:
                    return R.string.data_screen_certification_skipped;
            }
        }

        public boolean isPassed() {
            // ABORTED counts as passed, like PASSED; parsePollingResponse stores the measured
            // values for both.
            return this == OK || this == ABORTED;
        }
    }
    // endregion

    @Override
    public void close() {
        // Disposing stops any running chain and, through doFinally, releases the certification
        // service. Any startCertification call made afterwards is disposed at once.
        disposables.dispose();
    }
}
