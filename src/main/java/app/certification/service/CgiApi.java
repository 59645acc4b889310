/*
 * Declares the modem's CGI interface for Retrofit. Every call except getDiagnosticReport is a GET
 * on the same "cgiclient" path and differs only in the text passed as the request query parameter.
 * The caller's request string therefore selects what the modem does, while the method chosen only
 * fixes how the reply is parsed. DemoCgiApi implements the same interface with canned answers.
 */
package app.certification.service;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetActiveBeamResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetBeamDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.beam.GetExistingBeamsResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseMacAddressRootModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseManagementIPAddressRootModel;
import com.raldevex.newtec.dialog.privevan.rest.model.installation.GetInstallationStateResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetActiveOduTypeResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduInformationResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduTypeDataResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.GetOduTypesResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.odu.ResultResponse;
import com.raldevex.newtec.dialog.privevan.rest.model.pointing.GetPointingStateResponse;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CgiApi
{
  /**
   * Returns a Completable rather than a typed result, so callers get no response body from it. The same
   * holds for stopPointing and startPointing.
   */
  @GET("cgiclient")
  Completable restartInstallation(@Query("request") String request);

  @GET("cgiclient")
  Single<GetBeamDataResponse> getBeamData(@Query("request") String request);

  /**
   * Setter-style calls report the modem's outcome inside a ResultResponse, so a successful Single
   * still has to be inspected for the result flag.
   */
  @GET("cgiclient")
  Single<ResultResponse> setCertificationResult(@Query("request") String request);

  @GET("gui_diagnostic_report")
  @retrofit2.http.Streaming
  Single<ResponseBody> getDiagnosticReport();

  @GET("cgiclient")
  Single<GetOduInformationResponse> getOduInformation(@Query("request") String request);

  @GET("cgiclient")
  Single<ResultResponse> setActiveOduType(@Query("request") String request);

  @GET("cgiclient")
  Completable stopPointing(@Query("request") String request);

  @GET("cgiclient")
  Single<ResultResponse> setActiveBeam(@Query("request") String request);

  /**
   * Only this call and getMacAddress send an explicit JSON Accept header.
   */
  @GET("cgiclient")
  @Headers("Accept: application/json")
  Single<ResponseManagementIPAddressRootModel> getManagementIp(@Query("request") String request);

  @GET("cgiclient")
  Completable startPointing(@Query("request") String request);

  @GET("cgiclient")
  Single<GetExistingBeamsResponse> getExistingBeams(@Query("request") String request);

  @GET("cgiclient")
  Single<GetPointingStateResponse> getPointingState(@Query("request") String request);

  @GET("cgiclient")
  Single<GetActiveOduTypeResponse> getActiveOduType(@Query("request") String request);

  @GET("cgiclient")
  Single<GetOduTypesResponse> getOduTypes(@Query("request") String request);

  @GET("cgiclient")
  Single<GetActiveBeamResponse> getActiveBeam(@Query("request") String request);

  @GET("cgiclient")
  Single<GetOduTypeDataResponse> getOduTypeData(@Query("request") String request);

  @GET("cgiclient")
  Single<GetInstallationStateResponse> getInstallationState(@Query("request") String request);

  @GET("cgiclient")
  @Headers("Accept: application/json")
  Single<ResponseMacAddressRootModel> getMacAddress(@Query("request") String request);
}
