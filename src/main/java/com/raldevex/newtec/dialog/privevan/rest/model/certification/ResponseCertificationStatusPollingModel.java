/*
 * Polling response for certification: several measurement strings and a nested
 * CertificationStatusModel. toString builds a multi-line report. First the status is turned into
 * Gson JSON and passed through SigningKeys.flattenJson. Then one "name : value" line follows for
 * each non-null measurement, in fixed field order.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.certification;

import app.core.SigningKeys;

import com.google.gson.Gson;

import org.json.JSONException;

public final class ResponseCertificationStatusPollingModel {
    private String measuredFwEsN0;
    private String targetFwEsN0;
    private CertificationStatusModel status;
    private String measuredXpd;
    private String xpdThreshold;
    private String nominalGt;
    private String measuredRtnCN0;
    private String targetRtnCN0;

    public final String getMeasuredFwEsN0() {
        return measuredFwEsN0;
    }

    public final String getMeasuredRtnCN0() {
        return measuredRtnCN0;
    }

    public final CertificationStatusModel getStatus() {
        return status;
    }

    public final String getTargetFwEsN0() {
        return targetFwEsN0;
    }

    public final String getTargetRtnCN0() {
        return targetRtnCN0;
    }

    public final void setStatus(CertificationStatusModel status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            Gson gson = new Gson();
            String statusJson = gson.toJson(this.status);
            // If flattening throws JSONException, a fallback line stands in for the status and the
            // measurement lines are still appended.
            sb.append(SigningKeys.flattenJson(statusJson));
        } catch (JSONException e) {
            e.printStackTrace();
            sb.append("cert_status : flattening json failed\n");
        }
        // Null fields are left out entirely: with only measuredXpd set to "12", the report is the
        // status text followed by "measuredXpd : 12\n".
        if (measuredFwEsN0 != null) {
            sb.append("measuredFwEsN0 : " + measuredFwEsN0 + "\n");
        }
        if (targetFwEsN0 != null) {
            sb.append("targetFwEsN0 : " + targetFwEsN0 + "\n");
        }
        if (measuredXpd != null) {
            sb.append("measuredXpd : " + measuredXpd + "\n");
        }
        if (xpdThreshold != null) {
            sb.append("xpdThreshold : " + xpdThreshold + "\n");
        }
        if (nominalGt != null) {
            sb.append("nominalGt : " + nominalGt + "\n");
        }
        if (measuredRtnCN0 != null) {
            sb.append("measuredRtnCN0 : " + measuredRtnCN0 + "\n");
        }
        if (targetRtnCN0 != null) {
            sb.append("targetRtnCN0 : " + targetRtnCN0 + "\n");
        }
        return sb.toString();
    }
}
