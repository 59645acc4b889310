/*
 * Modem response for the pointing state: receiver lock, Es/N0, signal strength in raw and dBm
 * form, the network and terminal-state strings, a correct-satellite string and the manual
 * installation TX polarization. Only lock, Es/N0, network name and correct satellite have getters.
 * setEsN0 lets callers overwrite the parsed Es/N0.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.pointing;

import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

public final class GetPointingStateResponse extends ModemResponse<GetPointingStateResponse.ResponseData> {
  public GetPointingStateResponse() {
    super(null, null, 3, null);
  }

  public static final class ResponseData {
    @SerializedName("CorrectSatellite")
    private String correctSatellite;
    @SerializedName("EsN0")
    private double esN0;
    @SerializedName("NetworkName")
    private String networkName;
    @SerializedName("RxLock")
    private boolean rxLock;
    @SerializedName("SignalStrength")
    private double signalStrength;
    @SerializedName("SignalStrengthDbm")
    private double signalStrengthDbm;
    @SerializedName("TerminalState")
    private String terminalState;
    /**
     * Stored as an int code under a JSON key whose name differs from the field name.
     */
    @SerializedName("ManualInstallationTxPolarization")
    private int txPolarizationType;

    public final String getCorrectSatellite() {
      return correctSatellite;
    }

    public final double getEsN0() {
      return esN0;
    }

    public final String getNetworkName() {
      return networkName;
    }

    public final boolean getRxLock() {
      return rxLock;
    }

    /**
     * This is the only setter, so Es/N0 is the one value callers can change after parsing.
     */
    public final void setEsN0(double esN0) {
      this.esN0 = esN0;
    }
  }
}
