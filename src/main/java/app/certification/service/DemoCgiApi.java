/*
 * Imitates the modem's CGI interface from bundled assets so the installation flow can run without
 * hardware. Most read calls parse a JSON file under the assets' Demo folder with Gson.
 * getPointingState overlays Es/N0 values cycled from a text file loaded in the constructor, and
 * getBeamData overlays the cached orbital position. setActiveOduType, startPointing and
 * stopPointing move a shared installationState that getInstallationState reports, and several
 * calls add fixed delays. Because Single.just evaluates its argument immediately, asset reads
 * happen on the calling thread when a method is invoked, not when the Single is subscribed.
 */
package app.certification.service;

import app.core.AppPreferences;
import app.core.FloatKey;
import app.core.SigningKeys;
import app.core.StringKey;

import app.sky.coord.Hemisphere;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetActiveBeamResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetBeamDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetExistingBeamsResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseMacAddressModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseMacAddressRootModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseManagementIPAddressModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseManagementIPAddressRootModel;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.GetInstallationStateResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.InstallationState;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetActiveOduTypeResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduInformationResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduTypeDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduTypesResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ResultResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.pointing.GetPointingStateResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DemoCgiApi implements CgiApi
{
  /**
   * One Gson instance with default settings is reused by every parse.
   */
  private final Gson gson =  new GsonBuilder().create();

  /**
   * Filled once by the constructor and non-empty afterwards, since loadPointingSamples throws
   * otherwise; the modulo in getPointingState relies on that.
   */
  private final List<Double> pointingSamples =  new ArrayList<>();
  /**
   * Next sample to report; it stays within 0 to size minus one because getPointingState wraps it.
   */
  private int sampleIndex = 0;

  /**
   * Moves from Odu to Beam (setActiveOduType), then PointingBusy (startPointing), then Done
   * (stopPointing). getInstallationState reports whichever value is current.
   */
  private InstallationState installationState = InstallationState.Odu;

  public DemoCgiApi()
  {
    loadPointingSamples();
  }

  /**
   * Opens Demo/<resource>.json from the app assets; for example, "GetBeamData" opens
   * Demo/GetBeamData.json. A missing file surfaces as a RuntimeException thrown from the calling
   * method itself, not as a Single error.
   */
  private JsonReader openDemoAsset(String resource)
  {
    try
    {
      return new JsonReader(new InputStreamReader(App.instance.getAssets().open("Demo/" + resource + ".json")));
    }
    catch (IOException e)
    {
      throw new RuntimeException("Error opening demo file", e);
    }
  }

  /**
   * Reads one number per line and skips lines that do not parse as a double. A read failure is
   * only printed, so any values parsed before it are kept. If no line is usable, the constructor
   * fails.
   */
  private void loadPointingSamples()
  {
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new InputStreamReader(App.instance.getAssets().open("Demo/esn0mock.txt")));
      String line;
      while ((line = reader.readLine()) != null)
      {
        try
        {
          pointingSamples.add(Double.parseDouble(line));
        }
        catch (NumberFormatException ignored)
        {
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      SigningKeys.closeQuietly(reader);
    }

    if (pointingSamples.isEmpty())
    {
      throw new RuntimeException("Demo data is empty");
    }
  }

  private ResultResponse successResult()
  {
    return new ResultResponse(new ModemResponse.RequestResult(true));
  }

  @Override
  public Completable restartInstallation(String request)
  {
    return Completable.complete();
  }

  @Override
  public Single<GetBeamDataResponse> getBeamData(String request)
  {
    // The orbital data from the demo file is replaced by the cached preference values, so the demo
    // beam matches the cached position.
    return Single.just(SigningKeys.use(openDemoAsset("GetBeamData"), source -> {
      GetBeamDataResponse response = gson.fromJson(source, GetBeamDataResponse.class);
      response.getRequestData().setOrbitalDegrees(AppPreferences.getFloat(FloatKey.CACHED_ORBITAL_POSITION_DEGREES));
      Hemisphere hemisphere = Hemisphere.parse(AppPreferences.getString(StringKey.CACHED_ORBITAL_POSITION_HEMISPHERE, Hemisphere.EAST.toString()));
      // A stored hemisphere that parses to UNDEFINED falls back to EAST, the same value used when
      // none is stored.
      if (hemisphere == Hemisphere.UNDEFINED)
        hemisphere = Hemisphere.EAST;

      response.getRequestData().setHemisphere(hemisphere.toString());
      return response;
    })).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<ResultResponse> setCertificationResult(String request)
  {
    return Single.just(successResult()).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<ResponseBody> getDiagnosticReport()
  {
    // A plain-text body with no media type, emitted after one second.
    return Single.just(ResponseBody.create(null, "mock diagnostic data"))
      .delay(1, TimeUnit.SECONDS)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetOduInformationResponse> getOduInformation(String request)
  {
    return Single.<GetOduInformationResponse>just(SigningKeys.use(openDemoAsset("GetODUInformation"), source -> gson.fromJson(source, GetOduInformationResponse.class)))
      .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<ResultResponse> setActiveOduType(String request)
  {
    // The state changes as soon as the method is called, before the delayed result is emitted or
    // even subscribed.
    installationState = InstallationState.Beam;
    return Single.just(successResult())
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .delay(700, TimeUnit.MILLISECONDS);
  }

  @Override
  public Completable stopPointing(String request)
  {
    // Unlike startPointing, this completes at once with no delay.
    installationState = InstallationState.Done;
    return Completable.complete();
  }

  @Override
  public Single<ResultResponse> setActiveBeam(String request)
  {
    return Single.just(successResult())
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .delay(700, TimeUnit.MILLISECONDS);
  }

  @Override
  public Single<ResponseManagementIPAddressRootModel> getManagementIp(String request)
  {
    return Single.just(new ResponseManagementIPAddressRootModel(new ResponseManagementIPAddressModel("demo:ip:address")));
  }

  @Override
  public Completable startPointing(String request)
  {
    installationState = InstallationState.PointingBusy;
    return Completable.complete().delay(500, TimeUnit.MILLISECONDS);
  }

  @Override
  public Single<GetExistingBeamsResponse> getExistingBeams(String request)
  {
    return Single.<GetExistingBeamsResponse>just(SigningKeys.use(openDemoAsset("GetExistingBeams"), source -> gson.fromJson(source, GetExistingBeamsResponse.class)))
      .subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetPointingStateResponse> getPointingState(String request)
  {
    return Single.just(SigningKeys.use(openDemoAsset("GetPointingState"), source -> {
      GetPointingStateResponse response = gson.fromJson(source, GetPointingStateResponse.class);
      // With three samples, successive calls report samples 0, 1, 2, 0 and so on. The index
      // advances on every call, even if the returned Single is never subscribed.
      response.getRequestData().setEsN0(pointingSamples.get(sampleIndex));

      // cycle through the demo samples
      sampleIndex = (sampleIndex + 1) % pointingSamples.size();

      return response;
    })).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetActiveOduTypeResponse> getActiveOduType(String request)
  {
    return Single.<GetActiveOduTypeResponse>just(SigningKeys.use(openDemoAsset("GetActiveODUType"), source -> gson.fromJson(source, GetActiveOduTypeResponse.class))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetOduTypesResponse> getOduTypes(String request)
  {
    return Single.<GetOduTypesResponse>just(SigningKeys.use(openDemoAsset("GetODUTypes"), source -> gson.fromJson(source, GetOduTypesResponse.class))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetActiveBeamResponse> getActiveBeam(String request)
  {
    return Single.<GetActiveBeamResponse>just(SigningKeys.use(openDemoAsset("GetActiveBeam"), source -> gson.fromJson(source, GetActiveBeamResponse.class))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetOduTypeDataResponse> getOduTypeData(String request)
  {
    return Single.<GetOduTypeDataResponse>just(SigningKeys.use(openDemoAsset("GetODUTypeData"), source -> gson.fromJson(source, GetOduTypeDataResponse.class))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  @Override
  public Single<GetInstallationStateResponse> getInstallationState(String request)
  {
    // The state is captured when the method is called, and the map parameter shadows the field, so
    // a change during the 200 ms delay is not reflected.
    return Single.just(installationState)
      .map(installationState -> new GetInstallationStateResponse(installationState, new ModemResponse.RequestResult(true)))
      .delay(200, TimeUnit.MILLISECONDS);
  }

  @Override
  public Single<ResponseMacAddressRootModel> getMacAddress(String request)
  {
    // A fixed placeholder address after one second, whereas getManagementIp answers at once.
    return Single.just(new ResponseMacAddressRootModel(new ResponseMacAddressModel("demo:mac:address")))
      .delay(1, TimeUnit.SECONDS);
  }
}
