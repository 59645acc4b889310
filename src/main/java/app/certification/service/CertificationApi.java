package app.certification.service;

import c.a.t;

import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestLocationValidationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestStartCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseLocationValidationModel;

import h.s.a_2;
import h.s.e_2;
import h.s.i;
import h.s.l;
import h.s.q;

/**
 * Certification endpoints, resolved against the base URL built by ServiceFactory.baseUrl(), so
 * each path here is relative.
 */
public interface CertificationApi
{
  /**
   * Every call here carries the "Accept: application/json" header string, and the response models
   * are parsed from that body.
   */
  @i("Accept: application/json")
  @l("location/validation")
  t<ResponseLocationValidationModel> validateLocation(@a_2 RequestLocationValidationModel body);

  @i("Accept: application/json")
  @l("start")
  t<ResponseAuthenticationModel> startCertification(@a_2 RequestStartCertificationModel body);

  @i("Accept: application/json")
  @l("authentication")
  t<ResponseAuthenticationModel> authenticate(@a_2 RequestAuthenticationModel body);

  /**
   * The only call that takes no request body: the ip value is sent under the parameter name "ip".
   */
  @e_2("status")
  @i("Accept: application/json")
  t<ResponseCertificationStatusPollingModel> pollStatus(@q("ip") String ip);
}
