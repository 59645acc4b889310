package app.certification.service;

import com.raldevex.newtec.dialog.privevan.app.App;

import e.m;
import e.x;

import h.n;
import h.q.a.h_2;
import h.r.a.a_2;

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
  public static CertificationApi createApi(String baseUrl, x httpClient)
  {

    n.b_2 builder = new n.b_2();
    builder.c(baseUrl);
    builder.b(a_2.d());
    builder.a(h_2.d());
    builder.g(httpClient);
    // Endpoint paths in CertificationApi are resolved against baseUrl.
    return builder.e().d(CertificationApi.class);
  }

  /**
   * This method is used to create the HTTP client.
   *
   * @param time - timeout value
   * @param unit - timeout unit
   * @return configured client
   */
  public static x createHttpClient(int time, TimeUnit unit, m cookieJar)
  {

    x.b_2 builder = new x.b_2();
    // The same time value is applied to all three settings. For example, 60 and SECONDS gives 60
    // seconds for each.
    builder.c(time, unit);
    builder.f(time, unit);
    builder.e(time, unit);
    // The caller's jar is passed in so that rebuilt clients share one cookie store.
    builder.d(cookieJar);
    return builder.b();
  }

  public static String baseUrl()
  {
    return String.format("http://%s/tics/rest/certification/", App.instance.getGatewayAddress());
  }
}
