/*
 * Declares the Retrofit contract for the certification REST service: three JSON POST calls
 * (location validation, start, authentication) and one GET status poll, each returning an RxJava
 * Single. ServiceFactory builds the live implementation against the gateway's certification base
 * URL, and DemoCertificationApi stands in for it in demo mode.
 */
package app.certification.service;

import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestLocationValidationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestStartCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseLocationValidationModel;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CertificationApi
{
  @Headers("Accept: application/json")
  @POST("location/validation")
  Single<ResponseLocationValidationModel> validateLocation(@Body RequestLocationValidationModel body);

  /**
   * Shares its response type with authenticate, so callers of both read getCertificationRequired
   * from the same model.
   */
  @Headers("Accept: application/json")
  @POST("start")
  Single<ResponseAuthenticationModel> startCertification(@Body RequestStartCertificationModel body);

  @Headers("Accept: application/json")
  @POST("authentication")
  Single<ResponseAuthenticationModel> authenticate(@Body RequestAuthenticationModel body);

  /**
   * The ip argument is sent as the "ip" query parameter, and Retrofit leaves the parameter out
   * when the value is null.
   */
  @GET("status")
  @Headers("Accept: application/json")
  Single<ResponseCertificationStatusPollingModel> pollStatus(@Query("ip") String ip);
}
