/*
 * Wraps the modem's CGI interface as RxJava streams. Most request methods first pick a fresh API
 * through refreshClient, post a JSON string naming the function and its parameters, check the
 * ModemResponse, and copy the results into the app's DataSource and preferences. Many failures
 * become ApiErrorEventData on the shared WizardEvents streams, and some calls also emit pointing
 * start, stop, state or sync events there. syncDeviceState chains the reads in the order later
 * steps depend on, and close ends the lock-click subscription made in the constructor.
 */
package app.certification.service;

import app.certification.CertificationManager;
import app.core.AppPreferences;
import app.core.BooleanKey;
import app.core.FloatKey;
import app.core.IntKey;
import app.sky.coord.Hemisphere;

import wizard.events.ApiErrorEventData;
import wizard.events.GotPointingStateEventData;
import wizard.events.WizardEvents;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.raldevex.newtec.dialog.privevan.R;
import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.model.BeamCarrier;
import com.raldevex.newtec.dialog.privevan.model.DataSource;
import com.raldevex.newtec.dialog.privevan.model.OduType;
import com.raldevex.newtec.dialog.privevan.model.PointingCarrier;
import com.raldevex.newtec.dialog.privevan.model.SatelliteCorrectness;
import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetBeamDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduTypeDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ODUInformation;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ResultResponse;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import okio.BufferedSource;

import retrofit2.HttpException;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ModemClient implements Closeable {
    /**
     * Either demoApi or a Retrofit proxy, chosen at the last refresh; each stream keeps the
     * instance current when its method was called, not when it is subscribed.
     */
    private CgiApi api;
    /**
     * Null in demo mode, which cancelRequests checks.
     */
    private OkHttpClient httpClient;
    private final WizardEvents events = WizardEvents.INSTANCE;
    /**
     * Holds the lock-click subscription from subscribePointingState until close disposes it.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Kept across refreshes, so demo mode reuses one instance.
     */
    private DemoCgiApi demoApi = new DemoCgiApi();

    public ModemClient() {
        // Field initializers, including demoApi and the messages below, run before this body, so
        // refreshClient already has demoApi to choose.
        refreshClient();
        subscribePointingState();
    }

    private String invalidResponseMessage = App.instance.getString(R.string.rest_invalid_response_error_message);
    /**
     * Default text for assertResponseSuccess; unlike invalidResponseMessage it is not a string
     * resource.
     */
    private String unsuccessfulMessage = "Unsuccessful request";

    private void reportError(Throwable error) {
        reportErrorWithMessage(error, invalidResponseMessage);
    }

    /**
     * HTTP status failures post their status code with the supplied message; every other error,
     * including the RuntimeExceptions from the assert methods, posts code -1 with its own
     * localized message. For example, a 500 reply posts (500, invalidMessage), while a failed
     * assertResponseSuccess posts (-1, "Unsuccessful request").
     */
    private void reportErrorWithMessage(Throwable error, String invalidMessage) {
        if (error instanceof HttpException) {
            HttpException ex = (HttpException) error;
            postError(ex.code(), invalidMessage);
        }
        else {
            postError(-1, error.getLocalizedMessage());
        }
    }

    private void postError(int code, String message) {
        events.getApiErrors().onNext(new ApiErrorEventData(code, message));
    }

    /**
     * Uses whichever api is current without refreshing and posts no error event, so failures reach
     * the subscriber directly.
     */
    public Single<String> getAirMacAddress() {
        return api.getMacAddress("{\"FunctionName\":\"GetAirMACAddress\"}")
                .subscribeOn(Schedulers.io())
                .map(certificationRootModel -> certificationRootModel.getRequestData().getAirMACAddress());
    }

    /** If the response carries no data, throws a RuntimeException with the default message */
    public void assertResponseNotNull(ModemResponse<?> response) {
        assertResponseNotNullWithMessage(response, invalidResponseMessage);
    }

    public void assertResponseNotNullWithMessage(ModemResponse<?> response, String message) {
        if (response.getRequestData() == null) {
            throw new RuntimeException(message);
        }
    }

    /** If the response wasn't successful, throws a RuntimeException with the default message */
    public void assertResponseSuccess(ModemResponse<?> response) {
        assertResponseSuccessWithMessage(response, unsuccessfulMessage);
    }

    /**
     * When thrown inside a doOnSuccess callback, RxJava delivers this exception as the stream's
     * error, and a later reportError posts it with code -1 and this message.
     */
    public void assertResponseSuccessWithMessage(ModemResponse<?> response, String message) {
        if (!response.getRequestResult().isSuccess()) throw new RuntimeException(message);
    }

    /** Recreates the HTTP client and the CgiApi used for further communication */
    public void refreshClient() {
        recreateClient(20, ModemClientFactory.defaultTimeUnit);
    }

    /**
     * Demo mode is read on every call, so changing the preference takes effect at the next request
     * method.
     */
    public void recreateClient(int timeout, TimeUnit timeUnit) {
        if (AppPreferences.getBoolean(BooleanKey.DEMO_MODE)) {
            httpClient = null;
            api = demoApi;
        }
        else {
            httpClient = ModemClientFactory.createHttpClient(timeout, timeUnit);
            api = ModemClientFactory.createApi(ModemClientFactory.createBaseUrl(), httpClient);
        }
    }

    /**
     * The call completes with no value, so toSingleDefault turns that completion into Unit; no
     * error event is posted here.
     */
    public final Single<Unit> restartInstallation() {
        refreshClient();
        return api.restartInstallation("{\"FunctionName\":\"RestartInstallation\"}")
                .subscribeOn(Schedulers.io())
                .toSingleDefault(Unit.INSTANCE);
    }

    /**
     * Errors, an unsuccessful result included, are posted and then swallowed by onErrorComplete,
     * so subscribers get either the response or an empty completion, never an error. The failure
     * text is formatted with beamId.
     */
    public final Maybe<ResultResponse> setActiveBeam(int beamId) {
        refreshClient();
        return api.setActiveBeam(String.format(Locale.ENGLISH, "{\"FunctionName\":\"SetActiveBeam\",\"Params\":{\"BeamId\":%d}}", beamId))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    assertResponseSuccessWithMessage(response, App.instance.getString(R.string.choose_beam_error, beamId));
                })
                .doOnError(this::reportError)
                .toMaybe()
                .onErrorComplete();
    }

    public CgiApi getApi() {
        return api;
    }

    /**
     * Same error handling as setActiveBeam, with a message that does not name the id.
     */
    public final Maybe<ResultResponse> setActiveOduType(int oduTypeId) {
        refreshClient();
        return api.setActiveOduType(String.format(Locale.ENGLISH, "{\"FunctionName\":\"SetActiveODUType\",\"Params\":{\"ODUTypeId\":%d}}", oduTypeId))
                .subscribeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    assertResponseSuccessWithMessage(response, App.instance.getString(R.string.choose_outdoor_unit_error));
                })
                .doOnError(this::reportError)
                .toMaybe()
                .onErrorComplete();
    }

    /**
     * There is no doOnError here, so failures reach the subscriber as errors and no
     * ApiErrorEventData is posted. A successful reply whose data lacks ODUInformation also fails.
     */
    public final Single<ODUInformation> getOduInformation() {
        refreshClient();
        return api.getOduInformation("{\"FunctionName\":\"GetODUInformation\"}")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::assertResponseSuccess)
                .doOnSuccess(this::assertResponseNotNull)
                .map(ModemResponse::getRequestData)
                .map(requestData -> {
                    ODUInformation info = requestData.getOduInformation();
                    if (info != null) return info;
                    else throw new RuntimeException("Missing ODUInformation");
                });
    }

    public final Single<CertificationManager.CertificationResult> setCertificationResult(CertificationManager.CertificationResult certificationResult) {
        refreshClient();
        // Concatenating the boolean writes it as a bare JSON literal, giving for example
        // {"FunctionName":"SetCertificationResult","Params":{"CertificationResult":true}}.
        final String message = "{\"FunctionName\":\"SetCertificationResult\",\"Params\":{" +
                "\"CertificationResult\":" + certificationResult.isPassed() + "}}";
        return api
                .setCertificationResult(message)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(response -> {
                    assertResponseSuccessWithMessage(response, App.instance.getString(R.string.set_certification_result_error));
                })
                .map(new CertificationResultMapper(certificationResult));
    }

    /**
     * Copies the ODU type's calibration values into DataSource as a side effect and emits only
     * Unit, so callers read the values from DataSource. A reply with null data still succeeds with
     * nothing stored.
     */
    public final Single<Unit> getOduTypeData(int oduTypeId) {
        refreshClient();
        return api.getOduTypeData(String.format(Locale.ENGLISH, "{\"FunctionName\":\"GetODUTypeData\",\"Params\":{\"ODUTypeId\":%d}}", oduTypeId))
                .subscribeOn(Schedulers.io())
                .doOnError(this::reportError)
                .doOnSuccess(response -> {
                    GetOduTypeDataResponse.ResponseData data = response.getRequestData();
                    if (data == null) return;

                    DataSource dataSource = App.instance.getDataSource();
                    dataSource.setRearPanelInclineOffset(data.getElevationOffset());
                    // The incline offset is also kept in preferences as a float.
                    AppPreferences.setFloat(FloatKey.CACHED_REAR_PANEL_INCLINE_OFFSET, (float) data.getElevationOffset());
                    dataSource.setAntennaReflectorType(data.getReflectorType());
                    dataSource.setLinearPolarizationCenter(data.getLinearPolarizationIndication());
                    dataSource.setPositiveFeedReading(data.getPositiveFeedReading());
                    dataSource.setLinearPolarizationFeedReading((int) data.getFeedReadingWhenRxHor());
                })
                .map(response -> Unit.INSTANCE);
    }

    /**
     * The pointing-start event fires only after the call completes, so it never fires when the
     * request fails.
     */
    public final Single<Unit> startPointing(int pointingCarrierId) {
        refreshClient();
        return api.startPointing(String.format(Locale.ENGLISH, "{\"FunctionName\":\"StartPointing\",\"Params\":{\"PointingCarrierId\":%d}}", pointingCarrierId))
                .subscribeOn(Schedulers.io())
                .doOnError(this::reportError)
                .doOnComplete(() -> events.getPointingStarts().onNext(Unit.INSTANCE))
                .toSingleDefault(Unit.INSTANCE);
    }

    /**
     * Success is checked before nullness, so an unsuccessful reply that also has no data posts the
     * "Unsuccessful request" message. The list is stored in DataSource only after both checks
     * pass.
     */
    public final Single<ArrayList<OduType>> getOduTypes() {
        refreshClient();
        return api.getOduTypes("{\"FunctionName\":\"GetODUTypes\"}")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::assertResponseSuccess)
                .doOnSuccess(this::assertResponseNotNull)
                .doOnError(this::reportError)
                .map(response -> response.getRequestData().getOduTypes())
                .doOnSuccess(list -> App.instance.getDataSource().setOduTypes(list));
    }

    /**
     * Like startPointing, the stop event fires only when the call completes.
     */
    public final Single<Unit> stopPointing() {
        refreshClient();
        return api
                .stopPointing("{\"FunctionName\":\"StopPointing\"}")
                .subscribeOn(Schedulers.io())
                .doOnError(this::reportError)
                .doOnComplete(() -> events.getPointingStops().onNext(Unit.INSTANCE))
                .toSingleDefault(Unit.INSTANCE);
    }

    /**
     * Stores network name, EsN0, Rx lock and satellite correctness in DataSource, then builds the
     * event from the DataSource getters rather than the raw response, so the event carries the
     * stored values, correctness already converted by fromRaw.
     */
    public final Single<GotPointingStateEventData> fetchPointingState() {
        refreshClient();
        return api
                .getPointingState("{\"FunctionName\":\"GetPointingState\"}")
                .subscribeOn(Schedulers.io())
                    .doOnSuccess(this::assertResponseSuccess)
                    .doOnSuccess(this::assertResponseNotNull)
                    .doOnError(this::reportError)
                    .map(ModemResponse::getRequestData)
                    .map(requestData -> {
                        DataSource dataSource = App.instance.getDataSource();
                        dataSource.setNetworkName(requestData.getNetworkName());
                        dataSource.setEsN0(requestData.getEsN0());
                        dataSource.setRxLocked(requestData.getRxLock());
                        dataSource.setSatelliteCorrectness(SatelliteCorrectness.fromRaw(requestData.getCorrectSatellite()));
                        return new GotPointingStateEventData(dataSource.getEsN0(), dataSource.isRxLocked(), dataSource.getSatelliteCorrectness());
                    });
    }


    protected void subscribePointingState() {
        // Each lock click starts a new fetch. observeOn moves only the click handling to the main
        // thread; the fetch subscribes on io, so pointing-state events are emitted on an io
        // thread. onErrorComplete keeps one failed fetch from ending this subscription, and the
        // error has already been posted by fetchPointingState.
        subscriptions.addAll(events.getLockClicks()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapMaybe(click -> fetchPointingState()
                        .doOnSuccess(state -> events.getPointingStates().onNext(state))
                        .toMaybe()
                        .onErrorComplete())
                .subscribe()
        );
    }

    public void cancelRequests() {
        // In demo mode httpClient is null, so this does nothing.
        if (httpClient != null) httpClient.dispatcher().cancelAll();
    }

    /**
     * The stored beam id is what syncDeviceState passes to getBeamData.
     */
    public final Single<Integer> getActiveBeam() {
        refreshClient();
        return api.getActiveBeam("{\"FunctionName\":\"GetActiveBeam\"}")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::assertResponseSuccess)
                .doOnSuccess(this::assertResponseNotNull)
                .doOnError(this::reportError)
                .map(response -> response.getRequestData().getBeamId())
                .doOnSuccess(beamId -> App.instance.getDataSource().setBeamId(beamId));
    }

    @Override
    public void close() {
        // Disposes only the lock-click subscription; streams already handed to callers are not
        // affected.
        subscriptions.dispose();
    }

    /**
     * The stored id is what syncDeviceState passes to getOduTypeData.
     */
    public final Single<Integer> getActiveOduType() {
        refreshClient();
        return api.getActiveOduType("{\"FunctionName\":\"GetActiveODUType\"}")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::assertResponseSuccess)
                .doOnSuccess(this::assertResponseNotNull)
                .doOnError(this::reportError)
                .map(response -> response.getRequestData().getOduTypeId())
                .doOnSuccess(oduTypeId -> App.instance.getDataSource().setActiveOduTypeId(oduTypeId));
    }

    /**
     * Runs pointing state, ODU types, active ODU type, that type's data if one is active, existing
     * beams, active beam, then that beam's data if it exists. Each step starts only after the
     * previous one succeeds. The lambda arguments are ignored; the branches read DataSource, which
     * earlier steps filled. The first failure skips the rest, is posted, and ends the Maybe empty;
     * on success a device-sync event carries Unit.
     */
    public Maybe<Unit> syncDeviceState() {
        DataSource dataSource = App.instance.getDataSource();
        return fetchPointingState()
                .flatMap(pointingState -> getOduTypes())
                .flatMap(oduTypes -> getActiveOduType())
                .flatMap(activeOduTypeId -> {
                    if (dataSource.hasActiveOduType()) return getOduTypeData(dataSource.getActiveOduTypeId());
                    else return Single.just(Unit.INSTANCE);
                })
                .flatMap(oduTypeData -> getExistingBeams())
                .flatMap(existingCarrierBeams -> getActiveBeam())
                .flatMap(activeBeamId -> {
                    if (dataSource.hasExistingBeam()) return getBeamData(dataSource.getBeamId());
                    else return Single.just(Unit.INSTANCE);
                })
                .doOnSuccess(beamData -> events.getDeviceStateSyncs().onNext(beamData))
                .doOnError(this::reportError)
                .toMaybe()
                .onErrorComplete();
    }

    /**
     * Enabled carriers are collected, and each one overwrites the Rx polarization and linear
     * offset, so the last enabled carrier wins. For example, with A enabled, B disabled and C
     * enabled, the list is [A, C] and the Rx polarization is C's. Null data succeeds with nothing
     * stored.
     */
    public final Single<Unit> getBeamData(int beamId) {
        refreshClient();
        return api.getBeamData(String.format(Locale.ENGLISH, "{\"FunctionName\":\"GetBeamData\",\"Params\":{\"BeamId\":%d}}", beamId))
                .subscribeOn(Schedulers.io())
                .doOnError(this::reportError)
                .doOnSuccess(response -> {
                    GetBeamDataResponse.ResponseData data = response.getRequestData();
                    if (data == null) return;
                    DataSource dataSource = App.instance.getDataSource();
                    ArrayList<BeamCarrier> carriers = new ArrayList<>();

                    for (PointingCarrier pointingCarrier : data.getPointingCarriers()) {
                        BeamCarrier carrier = pointingCarrier.getCarrier();
                        if (carrier.isEnabled()) {
                            dataSource.setRxPolarizationType(carrier.getPolarization());
                            dataSource.setLinearPolarizationOffset(pointingCarrier.getPolarizationSkew());
                            carriers.add(carrier);
                        }
                    }

                    dataSource.getCurrentTarget().setPosition(data.getOrbitalDegrees(), Hemisphere.parse(data.getHemisphere()));
                    // Written after the loop, the beam-level skew replaces any per-carrier skew
                    // stored above.
                    dataSource.setLinearPolarizationOffset(data.getPolarizationSkew());
                    dataSource.setEnabledPointingCarriers(carriers);
                    dataSource.setTxPolarizationType(data.getTxPolarization());

                    // A single enabled carrier is cached as the pointing carrier id; with zero or
                    // several, the cached id is left as it was.
                    if (carriers.size() == 1) {
                        AppPreferences.setInt(IntKey.CACHED_POINTING_CARRIER_ID, carriers.get(0).getCarrierId());
                    }
                })
                .map(beamData -> Unit.INSTANCE);
    }

    /**
     * Streams the diagnostic report as byte chunks on an io thread. The long-timeout client stays
     * until the stream completes or errors; disposing earlier leaves it in place until the next
     * refresh.
     */
    public Observable<byte[]> downloadFile() {
        // Downloads take long, so use a client with a longer timeout.
        recreateClient(5, TimeUnit.MINUTES);
        return api.getDiagnosticReport()
                .flatMapObservable(responseBody -> Observable.<byte[]>create(emitter -> {
                    // Closing the source closes the body and frees its connection, also when a
                    // read fails or the download is disposed midway.
                    try (BufferedSource source = responseBody.source()) {
                        // Checking isDisposed stops reading as soon as the subscriber goes away.
                        while (!emitter.isDisposed() && !source.exhausted()) {
                            byte[] buffer;
                            try {
                                // readByteArray(1024) throws when fewer than 1024 bytes remain, so
                                // the last chunk comes from the catch, which reads the rest. A
                                // 2500-byte body gives chunks of 1024, 1024 and 452.
                                buffer = source.readByteArray(1024L);
                            }
                            catch (Exception ex) {
                                buffer = source.readByteArray();
                            }
                            emitter.onNext(buffer);
                        }
                    }
                    // Runs after the try block has closed the source; an exception thrown in this
                    // lambda goes to onError through Observable.create.
                    emitter.onComplete();
                }))
                .subscribeOn(Schedulers.io())
                // restore the default client when the download completes or fails
                .doOnComplete(() -> refreshClient())
                .doOnError(error -> refreshClient());
    }

    /**
     * Stores the beam id list in DataSource for the later beam checks in syncDeviceState.
     */
    public final Single<ArrayList<Integer>> getExistingBeams() {
        refreshClient();
        return api.getExistingBeams("{\"FunctionName\":\"GetExistingBeams\"}")
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::assertResponseSuccess)
                .doOnSuccess(this::assertResponseNotNull)
                .doOnError(this::reportError)
                .map(response -> response.getRequestData().getExistingBeams())
                .doOnSuccess(existingBeams -> App.instance.getDataSource().setExistingCarrierBeams(existingBeams));
    }

    /**
     * Neither the result nor the data is checked, and no error event is posted, so failures go
     * straight to the subscriber.
     */
    public final Single<InstallationState> getInstallationState() {
        refreshClient();
        return api.getInstallationState("{\"FunctionName\":\"GetInstallationState\"}")
                .subscribeOn(Schedulers.io())
                .map(ModemResponse::getRequestData);
    }
}
