/*
 * Gson model of the data for one ODU type: BUC and low/high band data, LNB receive and transmit
 * limits, feed readings, reflector and transmitter types, power-off timeout and TX detection
 * settings. Each field is filled from the JSON key in its SerializedName. Only five fields have
 * getters, so the rest are parsed but not readable through this class.
 */
package com.raldevex.newtec.dialog.privevan.rest.model.odu;

import com.raldevex.newtec.dialog.privevan.model.BandData;
import com.raldevex.newtec.dialog.privevan.rest.model.ModemResponse;
import com.google.gson.annotations.SerializedName;

public final class GetOduTypeDataResponse extends ModemResponse<GetOduTypeDataResponse.ResponseData> {
  public GetOduTypeDataResponse() {
    super(null, null, 3, null);
  }

  public static final class ResponseData {
    @SerializedName("BUCData")
    private BandData bucData;
    @SerializedName("ElevationOffset")
    private double elevationOffset;
    @SerializedName("FeedReadingWhenRxHor")
    private double feedReadingWhenRxHor;
    @SerializedName("HighBand")
    private BandData highBand;
    @SerializedName("LinearPolarizationIndication")
    private double linearPolarizationIndication;
    /**
     * Kept as the raw string the modem sends and not mapped to any enum.
     */
    @SerializedName("LNBBandSelection")
    private String lnbBandSelection;
    /**
     * Primitive fields such as this one keep 0 (or false) when their key is absent, so a missing
     * limit looks the same as a real 0.
     */
    @SerializedName("LnbRXMax")
    private int lnbRxMax;
    @SerializedName("LnbRXMin")
    private int lnbRxMin;
    @SerializedName("LnbTXMax")
    private int lnbTxMax;
    @SerializedName("LnbTXMin")
    private int lnbTxMin;
    @SerializedName("LowBand")
    private BandData lowBand;
    @SerializedName("PositiveFeedReading")
    private String positiveFeedReading;
    @SerializedName("PoweroffTimeout")
    private int poweroffTimeout;
    @SerializedName("ReflectorType")
    private String reflectorType;
    @SerializedName("TransmitterType")
    private String transmitterType;
    @SerializedName("TxDetectionAvailable")
    private boolean txDetectionAvailable;
    @SerializedName("TXDetectionFreq")
    private int txDetectionFreq;

    public final double getElevationOffset() {
      return elevationOffset;
    }

    public final double getFeedReadingWhenRxHor() {
      return feedReadingWhenRxHor;
    }

    public final double getLinearPolarizationIndication() {
      return linearPolarizationIndication;
    }

    /**
     * Returns null when PositiveFeedReading was not in the JSON, unlike the double getters, which
     * return 0.
     */
    public final String getPositiveFeedReading() {
      return positiveFeedReading;
    }

    public final String getReflectorType() {
      return reflectorType;
    }
  }
}
