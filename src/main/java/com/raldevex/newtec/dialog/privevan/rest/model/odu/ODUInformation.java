/*
 * Gson model of the ODU status the modem reports: detection flag, hardware and software versions,
 * serial number, transmit power, alarm flags, and receive and transmit polarization types. The
 * polarization getters turn an absent value into Unknown, and isCircularPolarization combines both
 * getters.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.google.gson.annotations.SerializedName;

public final class ODUInformation {
  @SerializedName("RxPolarization")
  private ILNBPolarizationType _rxPolarization;
  @SerializedName("TxPolarization")
  private ILNBPolarizationType _txPolarization;
  @SerializedName("Alarms")
  private Alarms alarms;
  @SerializedName("Detected")
  private boolean detected;
  @SerializedName("HWVersion")
  private String hwVersion;
  @SerializedName("SerialNumber")
  private String serialNumber;
  @SerializedName("SWVersion")
  private String swVersion;
  /**
   * Both the field and its key carry the dBW unit in their names.
   */
  @SerializedName("TxPower_dBW")
  private double txPower_dBW;

  public final boolean getDetected() {
    return detected;
  }

  public final ILNBPolarizationType getRxPolarization() {
    // With Gson's default enum handling, a string that matches no constant also arrives as null
    // and is reported here as Unknown.
    return _rxPolarization == null ? ILNBPolarizationType.Unknown : _rxPolarization;
  }

  public final ILNBPolarizationType getTxPolarization() {
    return _txPolarization == null ? ILNBPolarizationType.Unknown : _txPolarization;
  }

  // Both the receive and transmit ILNB types must be circular, as in DataSource.isCircularPolarization.
  public final boolean isCircularPolarization() {
    // Example: Rx LHCP with Tx RHCP gives true. Rx RHCP with Tx Linear gives false, and so does a
    // missing Tx value, which reads as Unknown.
    return (getRxPolarization() == ILNBPolarizationType.LHCP || getRxPolarization() == ILNBPolarizationType.RHCP)
        && (getTxPolarization() == ILNBPolarizationType.LHCP || getTxPolarization() == ILNBPolarizationType.RHCP);
  }

  public enum ILNBPolarizationType {
    Linear,
    Horizontal,
    LHCP,
    RHCP,
    Unknown
  }

  /**
   * Alarm flags are parsed into this nested type but have no getters.
   */
  public static final class Alarms {
    @SerializedName("Calibration")
    private boolean calibration;
    @SerializedName("OverProtectionActive")
    private boolean overProtectionActive;
    @SerializedName("PowerTruncated")
    private boolean powerTruncated;
    @SerializedName("ReferenceUnlocked")
    private boolean referenceUnlocked;
    @SerializedName("RxLoUnlocked")
    private boolean rxLoUnlocked;
    @SerializedName("RxOverCurrent")
    private boolean rxOverCurrent;
    @SerializedName("Selftest")
    private boolean selftest;
    @SerializedName("Temperature")
    private boolean temperature;
    @SerializedName("TxLoUnlocked")
    private boolean txLoUnlocked;
    @SerializedName("TxOverCurrent")
    private boolean txOverCurrent;
    @SerializedName("VinLow")
    private boolean vinLow;
  }
}
