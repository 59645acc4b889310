/*
 * Maps any input to the CertificationResult given at construction, so a Single can emit the
 * submitted result in place of the modem's reply.
 */
package app.certification.service;

import app.certification.CertificationManager;

import io.reactivex.functions.Function;

public final class CertificationResultMapper implements Function {
    public final CertificationManager.CertificationResult certificationResult;

    public CertificationResultMapper(CertificationManager.CertificationResult certificationResult) {
        this.certificationResult = certificationResult;
    }

    @Override
    public final Object apply(Object it) {
        return this.certificationResult;
    }
}
