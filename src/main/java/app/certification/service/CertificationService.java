/*
 * Wraps the certification REST calls and two modem queries as RxJava Singles whose network work
 * runs on the io scheduler. The CertificationApi and its OkHttpClient are held in fields and
 * rebuilt before most calls, so a change to the demo-mode preference takes effect on the next
 * call. Every client built here shares one persistent cookie jar. startCertification switches to a
 * 60-second client and restores the 20-second default once the call succeeds or fails, and release
 * cancels what the current client and the modem client still have in flight.
 */
package app.certification.service;

import wizard.events.WizardEvents;

import app.core.AppPreferences;
import app.core.BooleanKey;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.app.App;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestLocationValidationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestStartCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseLocationValidationModel;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * This class holds methods for certification service rest calls.
 */
public class CertificationService
{
  /**
   * Reading WizardEvents.INSTANCE makes the JVM initialize WizardEvents as soon as this class is
   * initialized.
   */
  static
  {
    WizardEvents events = WizardEvents.INSTANCE;
  }

  /**
   * Replaced on every rebuild. Each method reads this field when it is called, not when the Single
   * is subscribed, so a returned Single keeps the instance it was built from.
   */
  private CertificationApi api;

  /**
   * Null in demo mode, which is why release checks it before cancelling.
   */
  private OkHttpClient httpClient;

  /**
   * Created once and kept across rebuilds, so cookies received by one client are sent by the next;
   * the persistor stores them in shared preferences.
   */
  private CookieJar cookieJar;

  /**
   * The constructor is responsible for building a {@link OkHttpClient}, the Retrofit builder
   * and creating a service.
   */
  public CertificationService()
  {
    reinitialize();
  }

  /**
   * Cancel current outgoing requests.
   */
  public void release()
  {
    if(httpClient != null)
    {
      httpClient.dispatcher().cancelAll();
    }
    // Modem requests are cancelled even in demo mode, because they do not go through httpClient.
    App.instance.getModemClient().cancelRequests();
  }

  public Single<String> getAirMacAddress()
  {
    ModemClient client = App.instance.getModemClient();
    // The modem client is recreated with a 60-second setting before the MAC address query, while
    // getMgmtIpAddress only refreshes it.
    client.recreateClient(60, TimeUnit.SECONDS);
    return client.getApi().getMacAddress("{\"FunctionName\":\"GetAirMACAddress\"}")
      .subscribeOn(Schedulers.io())
      .map(response -> response.getRequestData().getAirMACAddress());
  }

  public Single<String> getMgmtIpAddress()
  {
    ModemClient client = App.instance.getModemClient();
    client.refreshClient();
    return client.getApi().getManagementIp("{\"FunctionName\":\"GetMgmtIpAddress\"}")
      .subscribeOn(Schedulers.io())
      .map(response -> response.getRequestData().getMgmtIpAddress());
  }


  public Single<ResponseCertificationStatusPollingModel> pollStatus(String ip)
  {
    reinitialize();
    return api.pollStatus(ip).subscribeOn(Schedulers.io());
  }

  public void reinitialize()
  {
    rebuildClient(20, ServiceFactory.defaultTimeUnit);
  }

  /**
   * The same value applies to connect, write and read; with 20 and the default unit, each phase
   * may take up to 20 seconds.
   */
  public void rebuildClient(int time, TimeUnit unit)
  {
    if(cookieJar == null)
    {
      cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.instance));
    }

    if(AppPreferences.getBoolean(BooleanKey.DEMO_MODE))
    {
      httpClient = null;
      api = new DemoCertificationApi();
    }
    else
    {
      httpClient = ServiceFactory.createHttpClient(time, unit, cookieJar);
      api = ServiceFactory.createApi(ServiceFactory.baseUrl(), httpClient);
    }
  }

  public Single<Boolean> authenticate(String code)
  {
    // use default timeout
    reinitialize();
    // Unlike validateLocation and pollStatus, this result is delivered on the Android main thread.
    return api.authenticate(new RequestAuthenticationModel(code))
      .subscribeOn(Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .map(ResponseAuthenticationModel::getCertificationRequired);
  }

  public Single<Boolean> startCertification(String modemId, double latitude, double longitude, String beamId, String transponderId)
  {
    // use 60s timeout
    rebuildClient(60, TimeUnit.SECONDS);
    // The request goes out on the 60-second api built just above. The rebuilds in doOnSuccess and
    // doOnError replace the field only for later calls, and they run on the main thread after the
    // result is mapped.
    return api.startCertification(new RequestStartCertificationModel(modemId, latitude, longitude, beamId, transponderId))
      .subscribeOn(Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .map(ResponseAuthenticationModel::getCertificationRequired)
      .doOnSuccess(result -> {
        // use default timeout for other calls
        rebuildClient(20, ServiceFactory.defaultTimeUnit);
      })
      .doOnError(error ->  {
        // use default timeout for other calls
        rebuildClient(20, ServiceFactory.defaultTimeUnit);
      });
  }

  public Single<Boolean> validateLocation(String address, double latitude, double longitude)
  {
    // use default timeout
    reinitialize();
    return api.validateLocation(new RequestLocationValidationModel(address, latitude, longitude))
      .subscribeOn(Schedulers.io())
      .map(ResponseLocationValidationModel::getValid);
  }

}
