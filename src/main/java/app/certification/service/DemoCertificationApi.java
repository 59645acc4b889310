package app.certification.service;

import c.a.t;

import com.raldevex.newtec.dialog.privevan.rest.model.certification.CertificationStatusModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestLocationValidationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestStartCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseLocationValidationModel;

public final class DemoCertificationApi implements CertificationApi
{
  /**
   * Reports every location as valid, whatever the request holds.
   */
  @Override
  public t<ResponseLocationValidationModel> validateLocation(RequestLocationValidationModel body)
  {
    return t.q(new ResponseLocationValidationModel(true));
  }

  /**
   * Reports that certification is required, so the flow continues to the next certification step.
   */
  @Override
  public t<ResponseAuthenticationModel> startCertification(RequestStartCertificationModel body)
  {
    return t.q(new ResponseAuthenticationModel(true));
  }

  @Override
  public t<ResponseAuthenticationModel> authenticate(RequestAuthenticationModel body)
  {
    return t.q(new ResponseAuthenticationModel(true));
  }

  /**
   * Returns a fixed "DEMO" status. Any code that compares status values must accept this one as
   * well as real ones.
   */
  @Override
  public t<ResponseCertificationStatusPollingModel> pollStatus(String ip)
  {
    ResponseCertificationStatusPollingModel model = new ResponseCertificationStatusPollingModel();
    model.setStatus(new CertificationStatusModel("DEMO", "Demo mode"));
    return t.q(model);
  }
}
