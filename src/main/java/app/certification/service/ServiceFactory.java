package app.certification.service;

import com.raldevex.newtec.dialog.privevan.app.App;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

/**
 * Provides methods to create certification api
 */

public class ServiceFactory
{

  /**
   * The unit that goes with the default timeout of 20 in CertificationService, so 20 means 20
   * seconds.
   */
  public static final TimeUnit defaultTimeUnit = TimeUnit.SECONDS;

  /**
   * This method creates Certification API.
   *
   * @param baseUrl base URL of the certification service
   * @return certification API
   */
  public static CertificationApi createApi(String baseUrl, OkHttpClient httpClient)
  {

    Retrofit.Builder builder = new Retrofit.Builder();
    builder.baseUrl(baseUrl);
    builder.addConverterFactory(GsonConverterFactory.create());
    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    builder.client(httpClient);
    // Endpoint paths in CertificationApi are resolved against baseUrl.
    return builder.build().create(CertificationApi.class);
  }

  /**
   * This method is used to create the HTTP client.
   *
   * @param time - timeout value
   * @param unit - timeout unit
   * @return configured client
   */
  public static OkHttpClient createHttpClient(int time, TimeUnit unit, CookieJar cookieJar)
  {

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // The same time value is applied to all three settings. For example, 60 and SECONDS gives 60
    // seconds for each.
    builder.connectTimeout(time, unit);
    builder.writeTimeout(time, unit);
    builder.readTimeout(time, unit);
    // The caller's jar is passed in so that rebuilt clients share one cookie store.
    builder.cookieJar(cookieJar);
    return builder.build();
  }

  public static String baseUrl()
  {
    return String.format("http://%s/tics/rest/certification/", App.instance.getGatewayAddress());
  }
}
