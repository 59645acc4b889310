/*
 * Answers every certification call locally with a fixed, already-available result and ignores the
 * request, so the certification flow runs without a server. Validation and both
 * authentication-style calls report true, and status polling reports a "DEMO" status.
 * CertificationService uses it in place of the Retrofit api when the demo-mode preference is set;
 * its httpClient is then null, so release has nothing of this class to cancel.
 */
package app.certification.service;

import io.reactivex.Single;

import com.raldevex.newtec.dialog.privevan.rest.model.certification.CertificationStatusModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestLocationValidationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.RequestStartCertificationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseAuthenticationModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseCertificationStatusPollingModel;
import com.raldevex.newtec.dialog.privevan.rest.model.certification.ResponseLocationValidationModel;

public final class DemoCertificationApi implements CertificationApi
{
  @Override
  public Single<ResponseLocationValidationModel> validateLocation(RequestLocationValidationModel body)
  {
    return Single.just(new ResponseLocationValidationModel(true));
  }

  @Override
  public Single<ResponseAuthenticationModel> startCertification(RequestStartCertificationModel body)
  {
    return Single.just(new ResponseAuthenticationModel(true));
  }

  @Override
  public Single<ResponseAuthenticationModel> authenticate(RequestAuthenticationModel body)
  {
    return Single.just(new ResponseAuthenticationModel(true));
  }

  @Override
  public Single<ResponseCertificationStatusPollingModel> pollStatus(String ip)
  {
    ResponseCertificationStatusPollingModel model = new ResponseCertificationStatusPollingModel();
    // Only the status is set; the other fields of the polling model keep their defaults.
    model.setStatus(new CertificationStatusModel("DEMO", "Demo mode"));
    return Single.just(model);
  }
}
