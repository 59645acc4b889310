package app.certification.service;

import c.a.b_2;
import c.a.t;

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

import e.d0;

import h.s.e_2;
import h.s.i;
import h.s.q;

/**
 * Modem CGI calls. Almost all of them share the "cgiclient" path and are told apart only by the
 * request value, a JSON string naming the function, such as {"FunctionName":"GetAirMACAddress"}.
 * Callers must build the right request string for each method, because the path alone does not
 * choose the function.
 */
public interface CgiApi
{
  /**
   * Returns b_2 rather than a typed result, so callers get no response body from it. The same
   * holds for finishInstallation and startPointing.
   */
  @e_2("cgiclient")
  b_2 applyConfiguration(@q("request") String request);

  @e_2("cgiclient")
  t<GetBeamDataResponse> getBeamData(@q("request") String request);

  @e_2("cgiclient")
  t<ResultResponse> setOrbitalPosition(@q("request") String request);

  /**
   * Uses its own path, not cgiclient, and takes no request value. The body comes back raw and is
   * not mapped to a model.
   */
  @e_2("gui_diagnostic_report")
  @h.s.t
  t<d0> getDiagnosticReport();

  @e_2("cgiclient")
  t<GetOduInformationResponse> getOduInformation(@q("request") String request);

  @e_2("cgiclient")
  t<ResultResponse> startBeamStep(@q("request") String request);

  @e_2("cgiclient")
  b_2 finishInstallation(@q("request") String request);

  @e_2("cgiclient")
  t<ResultResponse> resetPointing(@q("request") String request);

  /**
   * The only CGI calls with an explicit JSON Accept header are this one and getMacAddress. Both
   * are used by CertificationService.
   */
  @e_2("cgiclient")
  @i("Accept: application/json")
  t<ResponseManagementIPAddressRootModel> getManagementIp(@q("request") String request);

  @e_2("cgiclient")
  b_2 startPointing(@q("request") String request);

  @e_2("cgiclient")
  t<GetExistingBeamsResponse> getExistingBeams(@q("request") String request);

  @e_2("cgiclient")
  t<GetPointingStateResponse> getPointingState(@q("request") String request);

  @e_2("cgiclient")
  t<GetActiveOduTypeResponse> getActiveOduType(@q("request") String request);

  @e_2("cgiclient")
  t<GetOduTypesResponse> getOduTypes(@q("request") String request);

  @e_2("cgiclient")
  t<GetActiveBeamResponse> getActiveBeam(@q("request") String request);

  @e_2("cgiclient")
  t<GetOduTypeDataResponse> getOduTypeData(@q("request") String request);

  @e_2("cgiclient")
  t<GetInstallationStateResponse> getInstallationState(@q("request") String request);

  @e_2("cgiclient")
  @i("Accept: application/json")
  t<ResponseMacAddressRootModel> getMacAddress(@q("request") String request);
}
